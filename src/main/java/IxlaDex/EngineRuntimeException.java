package IxlaDex;

/**
 * Unchecked form of an engine's checked error, thrown by the wrappers so that their callers need
 * not declare it.
 */
public class EngineRuntimeException extends RuntimeException {
    /**
     * The message is copied from the cause so getMessage reads the same as the checked error. The
     * checked error stays reachable through getCause.
     */
    public EngineRuntimeException(EngineException cause) {
        super(cause.getMessage(), cause);
    }

    public EngineRuntimeException(ErrorCodeException cause) {
        super(cause.getMessage(), cause);
    }
}
