package IxlaDex;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;

/**
 * Reads DER (ASN.1 distinguished encoding) elements in order. beginSequence enters a constructed
 * element, endSequence leaves it and skips what was not read. The read* methods take the next
 * element whatever its tag and give its content as the asked type; a malformed or short input
 * throws CodedException.
 */
class DerReader {
    static final int DER_ERROR = 446;

    private final byte[] data;
    private int pos;
    private int end;
    /**
     * The end of each element entered, so endSequence can restore the outer limit.
     */
    private final ArrayDeque<Integer> outerEnds = new ArrayDeque<>();

    DerReader(byte[] data) {
        this.data = data;
        this.end = data.length;
    }

    boolean hasMore() {
        return pos < end;
    }

    /** The tag of the next element, or -1 at the end of the current one. */
    int peekTag() {
        // Masked with 0xff so tags from 0x80 up are positive, not negative bytes.
        return hasMore() ? data[pos] & 0xff : -1;
    }

    void beginSequence() {
        beginSequence(0x30);
    }

    /** Enters the next element, which must have the given tag. */
    void beginSequence(int tag) {
        if (peekTag() != tag) {
            throw new CodedException(DER_ERROR, "DER: expected tag " + tag + " but found " + peekTag() + ".");
        }
        int length = readHeader();
        // From here on, end limits reads to this element's content.
        outerEnds.push(end);
        end = pos + length;
    }

    void endSequence() {
        pos = end;
        // Without a matching beginSequence, pop throws NoSuchElementException.
        end = outerEnds.pop();
    }

    byte[] readOctetString() {
        int length = readHeader();
        pos += length;
        return Arrays.copyOfRange(data, pos - length, pos);
    }

    int readInteger() {
        // A value beyond int throws ArithmeticException, not CodedException.
        return new BigInteger(readOctetString()).intValueExact();
    }

    String readString() {
        return new String(readOctetString(), StandardCharsets.UTF_8);
    }

    /** The bits of a BIT STRING, without its leading count of unused bits. */
    byte[] readBitString() {
        byte[] content = readOctetString();
        // An empty BIT STRING, which lacks even the count byte, gives an empty array.
        return content.length == 0 ? content : Arrays.copyOfRange(content, 1, content.length);
    }

    /** An OBJECT IDENTIFIER in dotted form, such as 1.2.840.113549.2.7. */
    String readOid() {
        byte[] content = readOctetString();
        StringBuilder oid = new StringBuilder();
        long value = 0;
        for (int i = 0; i < content.length; i++) {
            // Each byte adds 7 bits; a byte with a clear top bit ends one arc.
            value = (value << 7) | (content[i] & 0x7f);
            if ((content[i] & 0x80) == 0) {
                if (oid.length() == 0) {
                    // The first value holds two arcs as 40 * first + second, with first at most 2.
                    // So 42 gives 1.2, and 180 gives 2.100.
                    int first = (int) Math.min(value / 40, 2);
                    oid.append(first).append('.').append(value - 40L * first);
                } else {
                    oid.append('.').append(value);
                }
                value = 0;
            }
        }
        return oid.toString();
    }

    /** The whole next element, tag and length included. */
    byte[] readElement() {
        int start = pos;
        int length = readHeader();
        pos += length;
        return Arrays.copyOfRange(data, start, pos);
    }

    /** Reads a tag and a length and returns the length; the content must fit the current element. */
    private int readHeader() {
        if (pos + 2 > end) {
            throw new CodedException(DER_ERROR, "DER: the data ends inside an element.");
        }
        // Skips the tag byte; only one-byte tags are read.
        pos++;
        int length = data[pos++] & 0xff;
        // 0x81 to 0x84: the low bits give how many length bytes follow, at most four.
        if (length > 0x80 && length <= 0x84) {
            int count = length & 0x7f;
            if (pos + count > end) {
                throw new CodedException(DER_ERROR, "DER: the data ends inside an element.");
            }
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | (data[pos++] & 0xff);
            }
        } else if (length >= 0x80) {
            // 0x80, the indefinite form, and counts above four are refused.
            throw new CodedException(DER_ERROR, "DER: unsupported length form.");
        }
        // Four length bytes can overflow int to a negative value; that, like content past end,
        // throws.
        if (length < 0 || length > end - pos) {
            throw new CodedException(DER_ERROR, "DER: the data ends inside an element.");
        }
        return length;
    }
}
