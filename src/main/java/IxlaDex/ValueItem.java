package IxlaDex;

/**
 * A value an INSERT or UPDATE writes. Without a column list an INSERT's values have no column
 * name; ColumnValueItem is the form with one.
 */
public class ValueItem extends SqlNode {
    private final Expression value;

    public ValueItem(Expression value) {
        this.value = value;
    }

    /**
     * This is null here; ColumnValueItem is the form that has a column name.
     */
    public String columnName() {
        return null;
    }

    public Expression getValue() {
        return value;
    }

    /**
     * The value as a literal or parameter, the only forms a request can carry.
     */
    public ValueNode expression() throws SchemaException {
        // Any other expression is refused here, even though the parser accepts it as a value.
        if (!(value instanceof ValueNode)) {
            throw new SchemaException(0, Messages.format("The value {0} must be a literal or a parameter.", value));
        }
        return (ValueNode) value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
