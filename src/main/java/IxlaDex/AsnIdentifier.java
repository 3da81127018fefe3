package IxlaDex;

/**
 * The identifier (tag) octet of an element. It is read by parse; on encoding, ByteBuilder.writeTag
 * writes it in front of the content, so encode adds nothing.
 */
class AsnIdentifier {
    boolean decoded = false;
    int tag = -1;

    int parse(byte[] data, int pos) {
        if (pos >= data.length) {
            return pos;
        }
        // Reads one identifier octet; the mask gives 0 to 255 instead of a negative byte.
        tag = data[pos] & 0xff;
        decoded = true;
        return pos + 1;
    }

    void encode(ByteBuilder builder) {
    }
}
