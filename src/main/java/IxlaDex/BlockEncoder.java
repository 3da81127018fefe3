package IxlaDex;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.Deflater;

/**
 * Compresses bytes into DEFLATE blocks (raw, with no zlib or gzip framing, which a stream adds as
 * its header and trailer) and writes them to a ByteSink. The compression itself is the JDK's.
 */
class BlockEncoder {
    private final ByteSink sink;
    /**
     * The true argument selects raw DEFLATE. Output then has no zlib header or checksum, so any
     * framing must be written through writeRaw.
     */
    private final Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
    private final byte[] block = new byte[8192];

    BlockEncoder(ByteSink sink) {
        this.sink = sink;
    }

    void write(byte[] data, int offset, int length) throws IOException {
        // The deflater holds on to data rather than copying it, so the caller must leave the array
        // unchanged until write returns.
        deflater.setInput(data, offset, length);
        // Keeps compressing until every input byte is taken. A full output block can leave input
        // still waiting.
        while (!deflater.needsInput()) {
            writeBlocks(Deflater.NO_FLUSH);
        }
    }

    /** One literal byte. */
    void writeSymbol(int symbol) {
        try {
            write(new byte[] { (byte) symbol }, 0, 1);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One byte straight to the sink, not compressed, such as a byte of a header or trailer. */
    void writeRaw(int data) throws IOException {
        // Bytes the deflater still holds come after this byte, so flush first when order matters.
        sink.write(new byte[] { (byte) data }, 0, 1);
    }

    /** Writes out all that was compressed so far, ending on a byte boundary (a sync flush). */
    void flush() throws IOException {
        int count;
        // A block filled to the brim may mean more flushed output is waiting, so only a short
        // block ends the flush.
        do {
            count = writeBlocks(Deflater.SYNC_FLUSH);
        } while (count == block.length);
    }

    void finish() throws IOException {
        // Without finish the final block is never closed and the stream is cut short.
        deflater.finish();
        while (!deflater.finished()) {
            writeBlocks(Deflater.NO_FLUSH);
        }
        // Releases the deflater's native memory. After finish the encoder cannot be used again.
        deflater.end();
    }

    private int writeBlocks(int flush) throws IOException {
        int count = deflater.deflate(block, 0, block.length, flush);
        sink.write(block, 0, count);
        return count;
    }
}
