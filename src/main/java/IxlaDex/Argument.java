package IxlaDex;

/**
 * An argument of a stored procedure call, passed by position.
 */
public class Argument extends SqlNode {
    private final Expression value;

    public Argument(Expression value) {
        this.value = value;
    }

    public Expression getValue() {
        return value;
    }

    /**
     * The parameter the argument is assigned to; null when it is passed by position.
     */
    public String getName() {
        // Always null in this class, as an argument passed by position has no name.
        return null;
    }

    @Override
    public String toString() {
        // String.valueOf, so a null value prints as "null" instead of throwing.
        return String.valueOf(value);
    }
}
