/*
 * Joins two expressions with AND or OR and prints them as SQL text. toString hands each side to
 * wrap along with this expression's precedence level, so that a side is parenthesised according to
 * how it ranks against that level.
 */
package IxlaDex;

/**
 * left AND right, or left OR right.
 */
public class LogicalExpression extends Condition {
    private final Expression left;
    private final LogicalOperator operator;
    private final Expression right;

    public LogicalExpression(Expression left, LogicalOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public LogicalOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    /**
     * The cast fails with a ClassCastException when that side is an Expression but not a
     * Condition.
     */
    public Condition left() {
        return (Condition) left;
    }

    public LogicalOperator operator() {
        return operator;
    }

    public Condition right() {
        return (Condition) right;
    }

    /**
     * OR gets 1 and AND gets 2, so AND binds tighter.
     */
    @Override
    int precedence() {
        return operator == LogicalOperator.Or ? 1 : 2;
    }

    @Override
    public String toString() {
        return wrap(left, precedence()) + (operator == LogicalOperator.Or ? " OR " : " AND ") + wrap(right, precedence());
    }
}
