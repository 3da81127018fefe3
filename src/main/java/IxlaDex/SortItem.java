package IxlaDex;

/**
 * An ORDER BY item.
 */
public class SortItem extends SqlNode {
    private final Expression expression;
    private final SortOrder order;

    public SortItem(Expression expression, SortOrder order) {
        this.expression = expression;
        this.order = order;
    }

    public Expression getExpression() {
        return expression;
    }

    /**
     * The column sorted by; an expression that is not a column gives its SQL text.
     */
    public String name() {
        return expression instanceof ColumnReference ? ((ColumnReference) expression).getName() : expression.toString();
    }

    public SortOrder order() {
        return order;
    }

    @Override
    public String toString() {
        // ASC is never written, because it is SQL's default and reads back the same.
        return expression + (order == SortOrder.Desc ? " DESC" : "");
    }
}
