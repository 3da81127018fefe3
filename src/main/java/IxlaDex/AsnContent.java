package IxlaDex;

import java.util.Arrays;

/**
 * The content of an element: one element of its own tag around a value (or around nothing). parse
 * reads such an element whole, or nothing while the data is incomplete.
 */
class AsnContent {
    boolean decoded = false;
    /**
     * Used until setTag or a successful parse sets another tag.
     */
    private int tag = 128;
    private final AsnValue value;
    private byte[] content = Globals.emptyBytes;

    AsnContent() {
        this(null);
    }

    AsnContent(AsnValue value) {
        this.value = value;
    }

    void setTag(int tag) {
        this.tag = tag;
    }

    void encode(ByteBuilder builder) throws EncodingException {
        ByteBuilder inner = new ByteBuilder();
        if (value != null) {
            value.encode(inner);
        } else {
            inner.append(content);
        }
        // Called only once the content is complete, because the tag and length are written in
        // front of it.
        inner.writeTag(tag);
        builder.append(inner.toByteArray());
    }

    int parse(byte[] data, int pos) {
        AsnIdentifier identifier = new AsnIdentifier();
        AsnLength length = new AsnLength();
        // The length is read from where the identifier ended; each parse returns the position it
        // was given when it fails.
        int index = length.parse(data, identifier.parse(data, pos));
        // Incomplete header or fewer bytes than the length: nothing is consumed, and pos comes
        // back so the caller can retry with more data.
        if (!identifier.decoded || !length.decoded || data.length - index < length.length) {
            return pos;
        }
        tag = identifier.tag;
        // The content is copied out, so later changes to data do not reach it.
        content = Arrays.copyOfRange(data, index, index + length.length);
        decoded = true;
        return index + length.length;
    }
}
