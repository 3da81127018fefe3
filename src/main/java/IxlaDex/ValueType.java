package IxlaDex;

/**
 * Kinds of literal values.
 */
public enum ValueType {
    STRING,
    NUMBER,
    BOOLEAN,
    /**
     * NULL goes with a Value whose text is null.
     */
    NULL
}
