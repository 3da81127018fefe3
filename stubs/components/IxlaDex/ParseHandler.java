package IxlaDex;

/**
 * Stand-in for the outside parsing engine's handler interface, which ExpressionParser implements.
 * It declares nothing that ExpressionParser calls or overrides.
 */
public interface ParseHandler {
}
