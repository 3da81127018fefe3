package IxlaDex;

/**
 * A value expression written in parentheses. Parentheses around conditions are not kept: the tree
 * holds their grouping.
 */
public class ParenthesisExpression extends Expression {
    private final Expression inner;

    public ParenthesisExpression(Expression inner) {
        this.inner = inner;
    }

    public Expression getInner() {
        return inner;
    }

    @Override
    public String toString() {
        // The parentheses are written back, so the text keeps its grouping.
        return "(" + inner + ")";
    }
}
