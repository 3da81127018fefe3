package IxlaDex;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Byte array helpers.
 */
final class ByteUtil {
    private ByteUtil() {
    }

    /** The length bytes of source that start at offset. */
    static byte[] copyOfRange(byte[] source, int offset, int length) {
        // An end past source's end pads with zero bytes. A negative length throws.
        return Arrays.copyOfRange(source, offset, offset + length);
    }

    static byte[] getBytes(String text, String charset) {
        // An unknown charset name throws instead of falling back.
        return text.getBytes(Charset.forName(charset));
    }
}
