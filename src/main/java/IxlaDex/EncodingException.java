package IxlaDex;

/**
 * A value that cannot be encoded.
 */
public class EncodingException extends Exception {
    /**
     * Checked, so code that encodes must handle or declare it.
     */
    public EncodingException(String message) {
        super(message);
    }
}
