package IxlaDex;

/**
 * Checks a parsed statement before it runs; a statement hands itself to one through validate.
 */
public interface StatementValidator {
}
