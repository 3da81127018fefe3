package IxlaDex;

/**
 * A select-list item whose value is a scalar subquery.
 */
public class SubqueryColumn extends ExpressionColumn {

    public SubqueryColumn(String alias, SubqueryExpression expression) {
        // The alias and the subquery are handled as for any expression item.
        super(alias, expression);
    }
}
