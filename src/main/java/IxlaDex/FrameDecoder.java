package IxlaDex;

/**
 * Decodes incoming bytes (for example decrypts or inflates them) and writes the result to its
 * output sink.
 */
interface FrameDecoder {
    void setOutput(ByteSink output);

    /**
     * Decodes length bytes of data from offset and passes the result to the output sink.
     */
    void write(byte[] data, int offset, int length);
}
