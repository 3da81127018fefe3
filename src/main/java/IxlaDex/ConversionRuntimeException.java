package IxlaDex;

/**
 * Unchecked form of the ConversionEngine's ConversionException.
 */
public class ConversionRuntimeException extends RuntimeException {
    public ConversionRuntimeException(ConversionException cause) {
        // Keeps the cause's message, so the unchecked form reports the same text.
        super(cause.getMessage(), cause);
    }
}
