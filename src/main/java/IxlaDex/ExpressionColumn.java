package IxlaDex;

/**
 * A select-list item for an expression that is not itself a column or a function call, such as
 * a + b or a literal.
 */
public class ExpressionColumn extends SelectItem {
    private final Expression expression;

    public ExpressionColumn(String alias, Expression expression) {
        this.expression = expression;
        // getName gives the alias, since an expression has no column name of its own.
        setAlias(alias);
    }

    public Expression getExpression() {
        return expression;
    }

    @Override
    public String getName() {
        return getAlias();
    }

    @Override
    int precedence() {
        // Binds as its expression does, so wrap parenthesises it the same way.
        return expression.precedence();
    }

    @Override
    public String toString() {
        return expression.toString();
    }
}
