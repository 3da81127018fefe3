package IxlaDex;

/**
 * Gives the bits of its input a few at a time; it asks for more input when it runs out.
 */
interface BitReader {
    /**
     * True when the bits held so far are used up and more input must be supplied.
     */
    boolean needsInput();

    int readBits(int count);
}
