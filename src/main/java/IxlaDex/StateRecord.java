package IxlaDex;

// Reads one state record
class StateRecord {

    public String label = ""; // record label
    public byte[] payload = Globals.emptyBytes; // record data, or empty byte array if none

    /**
     * The label is read before the payload, inside begin and readEnd. This order must match how
     * the record was written.
     */
    public void readFrom(DerReader in, int hdrLabelLen) {
        in.beginSequence(hdrLabelLen);
        this.label = in.readString();
        this.payload = in.readOctetString();
        in.endSequence();
    }

}
