package IxlaDex;

/**
 * Process-wide crypto settings and constants.
 */
final class Globals {
    /** The empty byte array that fields start with instead of null. */
    static final byte[] emptyBytes = new byte[0];

    /** ISO 10126 padding (random bytes) is refused unless this is set. */
    static boolean allowDeprecatedPadding = false;

    /**
     * Only static members; no instance is made.
     */
    private Globals() {
    }
}
