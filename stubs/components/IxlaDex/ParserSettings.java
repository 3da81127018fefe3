package IxlaDex;

/**
 * Stand-in for the outside parsing engine's settings type; ExpressionParser only stores it.
 */
public class ParserSettings {
}
