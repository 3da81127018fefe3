package IxlaDex;

/**
 * Stand-in for the outside parsing engine's unchecked wrapper of a ParseException.
 */
public class RuntimeWrapper extends RuntimeException {
    public RuntimeWrapper(ParseException cause) {
        super(cause.getMessage(), cause);
    }
}
