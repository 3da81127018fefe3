package IxlaDex;

/**
 * Unchecked form of the Session's SessionException.
 */
public class WrappedException extends RuntimeException {
    public WrappedException(SessionException cause) {
        // The session's message and the exception itself are kept as this one's message and cause.
        super(cause.getMessage(), cause);
    }
}
