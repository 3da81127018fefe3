/*
 * Holds an octet string and an integer that readFrom takes, in that order, from one DER sequence,
 * replacing the earlier values.
 */
package IxlaDex;

class ResponseBuffer {

    public byte[] data = new byte[0];
    public int size = 0;

    public void readFrom(DerReader contentInput) {
        contentInput.beginSequence();
        data = contentInput.readOctetString();
        size = contentInput.readInteger();
        contentInput.endSequence();
    }

}
