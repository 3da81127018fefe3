package IxlaDex;

/**
 * A query used as a value: a scalar subquery, or the right side of IN.
 */
public class SubqueryExpression extends Expression {
    private final SelectStatement query;

    public SubqueryExpression(SelectStatement query) {
        this.query = query;
    }

    public SelectStatement getQuery() {
        return query;
    }

    @Override
    public String toString() {
        // The parentheses let the query text stand where a value goes.
        return "(" + query + ")";
    }
}
