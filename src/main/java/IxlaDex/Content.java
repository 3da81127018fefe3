package IxlaDex;

/**
 * The bytes of a blob's content.
 */
interface Content {
    byte[] getBytes();
}
