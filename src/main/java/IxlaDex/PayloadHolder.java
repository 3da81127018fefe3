/*
 * Holds an algorithm identifier and a bit-string payload; readFrom decodes both, in that order,
 * from one DER sequence of the given length.
 */
package IxlaDex;

class PayloadHolder {
    public AlgorithmIdentifier codec = new AlgorithmIdentifier();
    public byte[] payload;

    PayloadHolder(){
        payload = Globals.emptyBytes;
    }

    public void readFrom(DerReader in, int len) {
        in.beginSequence(len);
        codec.decode(in);
        payload = in.readBitString();
        in.endSequence();
    }
}
