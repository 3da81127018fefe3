package IxlaDex;

/**
 * Unchecked error of a ScriptChannel evaluation, thrown by ChannelWrapper.
 */
public class ScriptRuntimeException extends RuntimeException {
    public ScriptRuntimeException(CodedException cause) {
        // The coded exception stays as the cause, so its code can still be read.
        super(cause.getMessage(), cause);
    }
}
