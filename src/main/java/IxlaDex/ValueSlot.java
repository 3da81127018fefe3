/*
 * Holds a string and a byte array read from one DER sequence; readFrom reads the string first and
 * then the octet string.
 */
package IxlaDex;

class ValueSlot {
   public String text = "";
   public byte[] data = Globals.emptyBytes;

   public void readFrom(DerReader reader, int version) {
      reader.beginSequence(version);
      this.text = reader.readString();
      this.data = reader.readOctetString();
      reader.endSequence();
   }
}
