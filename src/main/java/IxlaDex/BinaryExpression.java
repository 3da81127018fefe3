/*
 * Holds an arithmetic or concatenation operation and writes it back as SQL, with each operand
 * wrapped according to the operator's precedence.
 */
package IxlaDex;

/**
 * An arithmetic or concatenation operation: + - * / % or ||.
 */
public class BinaryExpression extends Expression {
    private final Expression left;
    private final String operator;
    private final Expression right;

    public BinaryExpression(Expression left, String operator, Expression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public Expression getLeft() {
        return left;
    }

    public String getOperator() {
        return operator;
    }

    public Expression getRight() {
        return right;
    }

    /**
     * The multiplicative operators rank 6; every other operator, including + - and ||, ranks 5.
     */
    @Override
    int precedence() {
        return operator.equals("*") || operator.equals("/") || operator.equals("%") ? 6 : 5;
    }

    /**
     * The right operand is wrapped at one level above the left, so a right operand of equal rank,
     * as in a - (b - c), meets a stricter level.
     */
    @Override
    public String toString() {
        return wrap(left, precedence()) + " " + operator + " " + wrap(right, precedence() + 1);
    }
}
