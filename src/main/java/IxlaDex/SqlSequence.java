package IxlaDex;

/**
 * A parenthesized list of values, such as the right side of IN (1, 2, 3).
 */
public class SqlSequence extends Expression {
    private final ItemList<Expression> items;

    public SqlSequence(ItemList<Expression> items) {
        this.items = items;
    }

    public ItemList<Expression> getItems() {
        return items;
    }

    public Expression[] getElements() {
        Expression[] elements = new Expression[items.size()];
        // Each call gives a new array, so writing into it leaves the list unchanged.
        for (int i = 0; i < elements.length; i++) elements[i] = items.get(i);
        return elements;
    }

    @Override
    public String toString() {
        return "(" + items + ")";
    }
}
