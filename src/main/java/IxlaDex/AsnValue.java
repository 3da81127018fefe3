package IxlaDex;

/**
 * A value that can encode itself into ASN.1 bytes.
 */
interface AsnValue {
    /**
     * Appends its encoding to builder; throws when the value cannot be encoded.
     */
    void encode(ByteBuilder builder) throws EncodingException;
}
