package IxlaDex;

/**
 * What a statement is parsed in: the dialect, and for a subquery its enclosing statement.
 */
public interface StatementContext {
    /**
     * A nested statement asks its enclosing one, so one dialect applies to a whole statement tree.
     */
    Dialect getDialect();
}
