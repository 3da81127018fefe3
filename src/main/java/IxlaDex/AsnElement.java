package IxlaDex;

/**
 * An ASN.1 element that encodes itself and decodes itself incrementally: decode returns the
 * position it reached, and the element is decoded once finishDecode has run.
 */
abstract class AsnElement implements AsnValue {
    protected int tag;
    boolean decoded = false;

    @Override
    public abstract void encode(ByteBuilder builder) throws EncodingException;

    protected abstract int decode(byte[] data, int pos);

    /**
     * decoded turns true only here, so an element whose decode stopped short stays undecoded.
     */
    protected int finishDecode(byte[] data, int pos) {
        decoded = true;
        return pos;
    }
}
