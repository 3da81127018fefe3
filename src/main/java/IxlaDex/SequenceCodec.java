/*
 * Encodes and decodes an element made of identifier, length and content parts under outer tag 48.
 * encode writes the parts into a separate ByteBuilder, adds the tag, then appends the whole to the
 * caller's builder. decode parses the three parts in order and reaches finishDecode only when all
 * three decoded.
 */
package IxlaDex;

class SequenceCodec extends AsnElement {

    /**
     * The content wraps the given value with tag 160, while the no-argument form builds empty
     * content tagged 128.
     */
    public SequenceCodec(AsnValue value) {
        tag = 48;
        content = new AsnContent(value);
        content.setTag(160);
    }

    public SequenceCodec() {
        tag = 48;
        content = new AsnContent();
        content.setTag(128);
    }

    @Override
    public void encode(ByteBuilder builder) throws EncodingException {
        ByteBuilder builder2 = new ByteBuilder();
        identifier.encode(builder2);
        length.encode(builder2);
        content.encode(builder2);
        builder2.writeTag(tag);

        builder.append(builder2.toByteArray());
    }

    // Stops at the first part that could not be fully decoded
    @Override
    protected int decode(byte[] data, int pos) {
        int index = identifier.parse(data, pos);
        if (!identifier.decoded)
            return index;

        index = length.parse(data, index);
        if (!length.decoded)
            return index;

        index = content.parse(data, index);
        if (!content.decoded)
            return index;

        return finishDecode(data, index);
    }

    AsnIdentifier identifier;
    AsnLength length;
    AsnContent content;

    {
        identifier = new AsnIdentifier();
        length = new AsnLength();
    }
}
