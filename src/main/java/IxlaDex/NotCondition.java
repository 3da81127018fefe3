/*
 * Wraps one operand under NOT and prints it after "NOT ", passing precedence 3 to wrap; inner()
 * returns that operand cast to Condition.
 */
package IxlaDex;

/**
 * NOT condition.
 */
public class NotCondition extends Condition {
    private final Expression inner;

    public NotCondition(Expression inner) {
        this.inner = inner;
    }

    public Expression getInner() {
        return inner;
    }

    public Condition inner() {
        return (Condition) inner;
    }

    @Override
    int precedence() {
        return 3;
    }

    @Override
    public String toString() {
        return "NOT " + wrap(inner, 3);
    }
}
