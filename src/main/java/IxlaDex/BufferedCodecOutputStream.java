/*
 * An OutputStream that routes bytes through a BlockEncoder into a StreamSink wrapping the
 * destination stream. The first write, or close if nothing was written, calls the writeHeader
 * hook; close then finishes the encoder, calls writeTrailer, and flushes and closes the sink, in
 * that order. writeHeader and writeTrailer are empty here, so subclasses may override them to add
 * framing.
 */
package IxlaDex;

import java.io.IOException;
import java.io.OutputStream;

class BufferedCodecOutputStream extends OutputStream {
	public BufferedCodecOutputStream(OutputStream destination) {
		sink = new StreamSink(destination, null);
		encoder = new BlockEncoder(sink);
		headerWritten = false;
		closed = false;
	}

	/**
	 * Leaves encoder and sink null, so a subclass must assign both before any write, flush or
	 * close.
	 */
	public BufferedCodecOutputStream() {
		sink = null;
		encoder = null;
		closed = false;
	}

	void setSyncFlush(boolean value) {
		if (sink != null) {
			sink.setSyncFlush(value);
		}
	}

    void writeSymbol(int i) {
	    encoder.writeSymbol(i);
    }

    protected void writeHeader() throws IOException {

    }

    protected void writeTrailer() throws IOException {

    }

    public void write(int b) throws IOException {
        byte[] target = new byte[1];
        target[0] = (byte)b;
        write(target, 0, 1);
    }

    public void write(byte[] source) throws IOException {
        write(source, 0, source.length);
    }

    public void write(byte[] source, int offset, int length) throws IOException {
        if (closed) {
            throw new IOException("Output stream was already closed.");
        }

        if (offset < 0 || offset + length > source.length) {
            throw new ArrayIndexOutOfBoundsException("Array index out of bounds.");
        }
        if (!headerWritten) {
            writeHeader();
            headerWritten = true;
        }
        encoder.write(source, offset, length);
    }

    public void close() throws IOException {
        if (closed) {
            return;
        }

        // closed is set only after the sink closes, so if any step here throws, the stream still
        // counts as open.
        if (!headerWritten) {
            this.writeHeader();
        }
        encoder.finish();
        this.writeTrailer();
        sink.flush();
        sink.close();
        closed = true;
    }

    public void flush() throws IOException {
        if (closed) {
            throw new IOException("Output stream was already closed.");
        }

        encoder.flush();
        sink.flush();
    }

    protected void writeRaw(int data) throws IOException {
        encoder.writeRaw(data);
    }

    protected BlockEncoder encoder = null;
    protected ByteSink sink = null;
    protected boolean headerWritten = false;
    /**
     * Starts true, but both constructors set it to false.
     */
    boolean closed = true;
}
