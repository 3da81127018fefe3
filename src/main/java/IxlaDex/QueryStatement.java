package IxlaDex;

/**
 * A statement as a query to run.
 */
public class QueryStatement {
    private final SqlNode node;

    public QueryStatement(SqlNode node) {
        this.node = node;
    }

    /**
     * The statement as a SELECT; null when it is none.
     */
    public SelectStatement getSelect() {
        return node instanceof SelectStatement ? (SelectStatement) node : null;
    }
}
