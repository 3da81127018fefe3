package IxlaDex;

class ValueSlot {
   public String text = "";
   public byte[] data = SharedConstants.EMPTY_BYTES;

   /**
    * Reads text then bytes inside one versioned field; the order must match how the field was
    * written.
    */
   public void readFrom(FieldReader reader, int version) {
      reader.openField(version);
      this.text = reader.readString();
      this.data = reader.readBytes();
      reader.closeField();
   }
}
