package IxlaDex;

/**
 * A parse context that gives only a dialect, for expressions read outside a statement.
 */
public class DialectContext implements StatementContext {
    private final Dialect dialect;

    /**
     * Every statement or expression read under this context uses the given dialect.
     */
    public DialectContext(Dialect dialect) {
        this.dialect = dialect;
    }

    @Override
    public Dialect getDialect() {
        return dialect;
    }
}
