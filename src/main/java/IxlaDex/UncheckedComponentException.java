package IxlaDex;

/**
 * Unchecked form of the S3 component's ComponentException.
 */
public class UncheckedComponentException extends RuntimeException {
    public UncheckedComponentException(ComponentException cause) {
        // The checked exception's message is kept as this one's own, and the exception itself
        // stays as the cause.
        super(cause.getMessage(), cause);
    }
}
