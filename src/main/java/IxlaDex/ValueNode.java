package IxlaDex;

/**
 * A literal or a parameter. A parameter has a name: "?" (numbered in the order of the text) or
 * "@name"; a literal has a Value.
 */
public class ValueNode extends Expression {
    private final String name;
    private final Value value;
    private final int index;
    /**
     * This is set only by bind and can change between runs; it is never read when a literal value
     * is present.
     */
    private Value bound;

    /**
     * A named parameter or, in argument lists, the name a value is assigned to.
     */
    public ValueNode(String name) {
        this(name, null);
    }

    public ValueNode(String name, Value value) {
        // Index 0 marks a node that is not a numbered "?" parameter.
        this(name, value, 0);
    }

    public ValueNode(ValueType type, String text) {
        this(null, new Value(type, text));
    }

    public ValueNode(Value value) {
        this(null, value);
    }

    ValueNode(String name, Value value, int index) {
        this.name = name;
        this.value = value;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public Value getValue() {
        return value;
    }

    /**
     * The value; a parameter gives the value bound to it, or NULL.
     */
    public Value source() {
        // A literal's own value always wins over a bound one. An unbound parameter reads as NULL
        // rather than failing.
        return value != null ? value : bound != null ? bound : Value.nullValue();
    }

    /**
     * Gives a parameter the value it stands for when the statement runs.
     */
    public void bind(Value value) {
        this.bound = value;
    }

    /**
     * The 1-based number of a "?" parameter; 0 for anything else.
     */
    public int getIndex() {
        return index;
    }

    public boolean isParameter() {
        // A node without a literal value is a parameter, whether it is "?" or "@name".
        return value == null;
    }

    @Override
    public String toString() {
        // A parameter prints its name and never its bound value, so the text keeps its
        // placeholders.
        return value != null ? value.toString() : name;
    }
}
