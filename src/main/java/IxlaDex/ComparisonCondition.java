package IxlaDex;

/**
 * left operator right: a comparison, IS [NOT] NULL (right is the NULL literal), or IN with a
 * subquery on the right. LikeExpression and InListCondition are its LIKE and IN-list forms.
 */
public class ComparisonCondition extends Condition {
    private final Expression left;
    private final ComparisonOperator operator;
    private final Expression right;

    public ComparisonCondition(Expression left, ComparisonOperator operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    /**
     * The operator's name as the filterOperator attributes write it, e.g. EQUAL.
     */
    public static String symbolOf(ComparisonOperator operator) {
        // Gives the constant's name, not its SQL text. EQUAL stays EQUAL, not "=".
        return operator.name();
    }

    public Expression getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    /**
     * Same value as getOperator, under the shorter name.
     */
    public ComparisonOperator operator() {
        return operator;
    }

    public Expression right() {
        return right;
    }

    @Override
    int precedence() {
        return 4;
    }

    @Override
    public String toString() {
        // The operator is written as its SQL text, so IS_NOT comes out as "IS NOT".
        return wrap(left, 5) + " " + operator.getSql() + " " + wrap(right, 5);
    }
}
