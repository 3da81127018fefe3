package IxlaDex;

/**
 * A checked error that carries a numeric error code with its message.
 */
public class ErrorCodeException extends Exception {
    private final int code;

    public ErrorCodeException(int code, String message) {
        super(message);
        // The code travels with the exception, so a wrapping EngineRuntimeException's cause still
        // carries it.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
