package IxlaDex;

/**
 * Stand-in for the outside parsing engine's checked error.
 */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
