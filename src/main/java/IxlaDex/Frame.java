package IxlaDex;

import java.net.ProtocolException;

/**
 * One frame of a packet protocol. Its 4-byte header holds the payload length (3 bytes, least
 * significant first, as in the MySQL protocol) and then the type byte; length counts the header
 * too.
 */
final class Frame {
    final int type;
    final int length;
    final byte[] data;

    Frame(int type, byte[] data) {
        this(type, data.length, data);
    }

    private Frame(int type, int length, byte[] data) {
        this.type = type;
        this.length = length;
        this.data = data;
    }

    /**
     * The type and length that the header at the start of bytes declares; a frame longer than
     * maxLength (when that is above 0) is refused.
     */
    static Frame readHeader(byte[] bytes, long maxLength) throws ProtocolException {
        // Bytes 0-2 are least significant first: 05 01 00 gives 261, a frame of 265 bytes.
        int payload = (bytes[0] & 0xff) | (bytes[1] & 0xff) << 8 | (bytes[2] & 0xff) << 16;
        // The sum is done in long; a 3-byte payload is at most 16777215, so adding 4 cannot
        // overflow.
        if (maxLength > 0 && payload + 4L > maxLength) {
            throw new ProtocolException("Frame of " + (payload + 4L) + " bytes is longer than the limit of " + maxLength + ".");
        }
        // Only the header is read here, so data stays null.
        return new Frame(bytes[3] & 0xff, payload + 4, null);
    }
}
