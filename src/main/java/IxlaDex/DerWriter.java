package IxlaDex;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayDeque;

/**
 * Writes DER (ASN.1 distinguished encoding) elements. beginSequence opens a constructed element and
 * endSequence closes it; toByteArray gives the bytes written at the level that is open.
 */
class DerWriter {
    /**
     * The bottom level holds the finished output; each open sequence adds one level above it.
     */
    private final ArrayDeque<ByteArrayOutputStream> levels = new ArrayDeque<>();
    private final ArrayDeque<Integer> tags = new ArrayDeque<>();

    DerWriter() {
        levels.push(new ByteArrayOutputStream());
    }

    void beginSequence() {
        beginSequence(0x30);
    }

    void beginSequence(int tag) {
        tags.push(tag);
        levels.push(new ByteArrayOutputStream());
    }

    void endSequence() {
        byte[] content = levels.pop().toByteArray();
        // The content is complete only now, so its length can be written ahead of it.
        writeRaw(element(tags.pop(), content));
    }

    void writeOctetString(byte[] value) {
        writeRaw(element(0x04, value));
    }

    void writeInteger(int value) {
        // The shortest two's complement form: 128 is written as 00 80, so it does not read as
        // negative.
        writeRaw(element(0x02, BigInteger.valueOf(value).toByteArray()));
    }

    /** An OBJECT IDENTIFIER given in dotted form. */
    void writeOid(String oid) {
        String[] parts = oid.split("\\.");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (int i = 1; i < parts.length; i++) {
            // The first two arcs are sent as one value, 40 * first + second. In 1.2.840, 42 comes
            // first, then 840 as 86 48.
            long value = Long.parseLong(parts[i]) + (i == 1 ? 40L * Long.parseLong(parts[0]) : 0);
            // value | 1 gives zero a single byte.
            for (int shift = (63 - Long.numberOfLeadingZeros(value | 1)) / 7 * 7; shift > 0; shift -= 7) {
                content.write((int) (value >>> shift) & 0x7f | 0x80);
            }
            content.write((int) value & 0x7f);
        }
        writeRaw(element(0x06, content.toByteArray()));
    }

    /** Bytes that are already DER, written as they are. */
    void writeRaw(byte[] encoded) {
        // Goes to the innermost open sequence.
        levels.peek().writeBytes(encoded);
    }

    /** Writes what this writer holds into another writer. */
    void write(DerWriter output) {
        output.writeRaw(toByteArray());
    }

    byte[] toByteArray() {
        return levels.peek().toByteArray();
    }

    /** One element: the tag, the length in its shortest form, then the content. */
    static byte[] element(int tag, byte[] content) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int length = content.length;
        if (length < 0x80) {
            out.write(length);
        } else {
            // The number of length bytes: 200 needs one (81 C8), and 300 needs two (82 01 2C).
            int count = (39 - Integer.numberOfLeadingZeros(length)) / 8;
            out.write(0x80 | count);
            for (int shift = (count - 1) * 8; shift >= 0; shift -= 8) {
                out.write(length >>> shift);
            }
        }
        out.writeBytes(content);
        return out.toByteArray();
    }
}
