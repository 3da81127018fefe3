package IxlaDex;

/**
 * The length octets of an element, short or long form. They are read by parse; on encoding,
 * ByteBuilder.writeTag writes them in front of the content, so encode adds nothing.
 */
class AsnLength {
    boolean decoded = false;
    int length = 0;

    int parse(byte[] data, int pos) {
        if (pos >= data.length) {
            return pos;
        }
        int first = data[pos] & 0xff;
        // Below 0x80 the byte is the length itself; otherwise its low 7 bits count the length
        // bytes that follow.
        int count = first < 0x80 ? 0 : first & 0x7f;
        // Too few bytes for the long form: nothing is consumed.
        if (pos + 1 + count > data.length) {
            return pos;
        }
        length = count == 0 ? first : 0;
        for (int i = 1; i <= count; i++) {
            // Big-endian. Example: 0x82 0x01 0x00 gives 256.
            length = (length << 8) | (data[pos + i] & 0xff);
        }
        decoded = true;
        return pos + 1 + count;
    }

    void encode(ByteBuilder builder) {
    }
}
