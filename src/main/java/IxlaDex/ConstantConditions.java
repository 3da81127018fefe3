/*
 * Shared Condition constants whose result never depends on row data.
 */
package IxlaDex;

/**
 * Conditions with a fixed result.
 */
public final class ConstantConditions {
    /**
     * TRUE is written as 1 = 1, two number literals compared with EQUAL, so it holds for every
     * row.
     */
    public static final Condition TRUE = new ComparisonCondition(
            new ValueNode(ValueType.NUMBER, "1"), ComparisonOperator.EQUAL, new ValueNode(ValueType.NUMBER, "1"));

    private ConstantConditions() {
    }
}
