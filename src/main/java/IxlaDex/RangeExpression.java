/*
 * Holds a BETWEEN test as four fixed parts and writes it back as SQL text; with not set, NOT goes
 * before BETWEEN, as in x NOT BETWEEN 1 AND 10.
 */
package IxlaDex;

/**
 * expression [NOT] BETWEEN low AND high.
 */
public class RangeExpression extends Condition {
    private final Expression expression;
    private final Expression low;
    private final Expression high;
    private final boolean not;

    public RangeExpression(Expression expression, Expression low, Expression high, boolean not) {
        this.expression = expression;
        this.low = low;
        this.high = high;
        this.not = not;
    }

    public Expression getExpression() {
        return expression;
    }

    public Expression getLow() {
        return low;
    }

    public Expression getHigh() {
        return high;
    }

    public boolean isNot() {
        return not;
    }

    @Override
    int precedence() {
        return 4;
    }

    /**
     * Each operand goes to wrap with level 5, one above this node's precedence of 4, and the
     * tested expression and both bounds get the same level.
     */
    @Override
    public String toString() {
        return wrap(expression, 5) + (not ? " NOT" : "") + " BETWEEN " + wrap(low, 5) + " AND " + wrap(high, 5);
    }
}
