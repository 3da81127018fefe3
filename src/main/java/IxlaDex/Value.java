package IxlaDex;

/**
 * A literal value as written in SQL: its kind and its text (null for NULL).
 */
public class Value {
    private final ValueType type;
    private final String text;

    public Value(ValueType type, String text) {
        this.type = type;
        this.text = text;
    }

    public static Value nullValue() {
        return new Value(ValueType.NULL, null);
    }

    public ValueType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    /**
     * Only the text decides NULL, so a value of any type with null text counts as NULL.
     */
    public boolean isNull() {
        return text == null;
    }

    /**
     * The text, or the given default for NULL.
     */
    public String valueOr(String defaultValue) {
        return text != null ? text : defaultValue;
    }

    @Override
    public String toString() {
        // A NULL is written as the keyword whatever its type.
        if (text == null) return "NULL";
        switch (type) {
            // Quotes inside are doubled, so the text it's is written 'it''s'.
            case STRING: return "'" + text.replace("'", "''") + "'";
            // Boolean text is written in upper case, so true becomes TRUE.
            case BOOLEAN: return text.toUpperCase();
            default: return text;
        }
    }
}
