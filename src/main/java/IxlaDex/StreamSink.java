package IxlaDex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A ByteSink that writes to an OutputStream through a buffer: the one given, or one of 8 KiB when
 * none is. flush writes the buffer out, and with sync flush on it flushes the stream too.
 */
class StreamSink implements ByteSink {
    private final OutputStream out;
    private final byte[] buffer;
    private int count = 0;
    private boolean syncFlush = false;

    StreamSink(OutputStream out, byte[] buffer) {
        this.out = out;
        this.buffer = buffer != null ? buffer : new byte[8192];
    }

    /**
     * Bytes keep their order: anything already buffered always goes out before newer data.
     */
    @Override
    public void write(byte[] data, int offset, int length) throws IOException {
        // When the data does not fit in the room left, the buffer is emptied first.
        if (length > buffer.length - count) {
            writeBuffer();
        }
        // Data at least as large as the buffer goes straight to the stream, e.g. 8192 bytes with
        // the default buffer. The buffer is already empty by then.
        if (length >= buffer.length) {
            out.write(data, offset, length);
        } else {
            System.arraycopy(data, offset, buffer, count, length);
            count += length;
        }
    }

    @Override
    public void setSyncFlush(boolean value) {
        syncFlush = value;
    }

    @Override
    public void flush() throws IOException {
        writeBuffer();
        if (syncFlush) {
            out.flush();
        }
    }

    @Override
    public void close() throws IOException {
        // Buffered bytes are written out before the stream closes, so none are lost.
        writeBuffer();
        out.close();
    }

    private void writeBuffer() throws IOException {
        out.write(buffer, 0, count);
        count = 0;
    }
}
