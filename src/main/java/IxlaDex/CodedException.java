package IxlaDex;

/**
 * An unchecked error that carries a numeric error code with its message, such as a structure that
 * cannot be parsed.
 */
public class CodedException extends RuntimeException {
    private final int code;

    /**
     * Unchecked, so it passes through methods that declare no exceptions.
     */
    public CodedException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
