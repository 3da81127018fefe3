/*
 * Collects decoded bytes in a buffer and cuts complete frames off its front. write passes raw
 * input to the FrameDecoder, which writes its output into the buffer through BufferSink. takeFrame
 * reads a header, returns the frame if all of it is buffered, and keeps the remaining bytes for
 * the next call.
 */
package IxlaDex;

import java.io.ByteArrayOutputStream;

final class PacketFramer
 {
    private final FrameDecoder sink;
    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream() ;
    /**
     * Passed to Frame.readHeader on each takeFrame; it stays 0 until setMaxFrameLength is called.
     */
    private long maxFrameLength = 0;

    public PacketFramer(FrameDecoder sink)
    {
        this.sink = sink;
        // The decoder's output goes straight into buffer, so takeFrame sees everything the decoder
        // has produced so far.
        this.sink.setOutput(new BufferSink(buffer));
    }

    public void setMaxFrameLength(long maxFrameLength)
    {
        this.maxFrameLength = maxFrameLength;
    }

    public void write(byte[] src, int offset, int length)
    {
        this.sink.write(src, offset, length);
    }

    public Frame takeFrame() throws Exception {
        // Waits for at least 4 buffered bytes before reading a header.
        if (this.buffer.size() < 4)
        {
            return null;
        }
        byte[] buffArray = this.buffer.toByteArray();
        Frame frame = Frame.readHeader(buffArray, this.maxFrameLength);
        int frameLength = frame.length;
        int remaining = buffArray.length - frameLength;
        // Example: 10 bytes buffered with a frame length of 16 gives remaining -6, so null is
        // returned and the bytes stay buffered; a length of 6 returns the first 6 bytes and keeps
        // 4.
        if (remaining < 0)
        {
            return null;
        }
        byte[] payload = new byte[frameLength];
        System.arraycopy(buffArray, 0, payload, 0, frameLength);
        Frame returnFrame = new Frame(frame.type, payload);
        // Reset and rewrite move the leftover bytes to the front of the buffer for the next frame.
        buffer.reset();
        this.buffer.write(buffArray, frameLength, remaining);

       return returnFrame;
    }

    class BufferSink implements ByteSink
    {
        private ByteArrayOutputStream out;

        public BufferSink(ByteArrayOutputStream out)
        {
            this.out = out;
        }

        @Override
        public void write(byte[] b, int offset, int length) {
            out.write(b, offset, length);
        }
    }
}
