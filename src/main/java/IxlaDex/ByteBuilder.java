package IxlaDex;

import java.io.ByteArrayOutputStream;

/**
 * Collects encoded bytes. writeTag wraps everything collected so far into one element of that tag.
 */
class ByteBuilder {
    private ByteArrayOutputStream out = new ByteArrayOutputStream();

    void append(byte[] bytes) {
        out.writeBytes(bytes);
    }

    /**
     * Wraps the whole buffer so far. For example, append A, append B, writeTag(t) leaves one
     * element t holding A then B, and later appends follow that element.
     */
    void writeTag(int tag) {
        byte[] content = out.toByteArray();
        out = new ByteArrayOutputStream();
        out.writeBytes(DerWriter.element(tag, content));
    }

    byte[] toByteArray() {
        return out.toByteArray();
    }
}
