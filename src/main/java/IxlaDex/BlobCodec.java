package IxlaDex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Encodes a blob: its header (UTF-8), then its content, in Base64 when the options ask for it.
 */
final class BlobCodec {
    static final int BASE64 = 1;

    private BlobCodec() {
    }

    static byte[] encode(String header, Content content, int options) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header is never Base64-encoded; only the content can be.
        out.writeBytes(header.getBytes(StandardCharsets.UTF_8));
        byte[] bytes = content.getBytes();
        // Only the BASE64 bit is looked at; other option bits are ignored here.
        out.writeBytes((options & BASE64) != 0 ? Base64.getEncoder().encode(bytes) : bytes);
        return out.toByteArray();
    }
}
