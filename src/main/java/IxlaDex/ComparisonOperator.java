package IxlaDex;

/**
 * Operators of a ComparisonCondition. The constant names are the words the tables' filterOperator
 * attributes list.
 */
public enum ComparisonOperator {
    /**
     * Filters match these constant names, so renaming one changes which filters it matches.
     */
    EQUAL("="),
    NOT_EQUAL("<>"),
    SMALLER("<"),
    SMALLER_EQUAL("<="),
    BIGGER(">"),
    BIGGER_EQUAL(">="),
    LIKE("LIKE"),
    NOT_LIKE("NOT LIKE"),
    IN("IN"),
    NOT_IN("NOT IN"),
    IS("IS"),
    IS_NOT("IS NOT");

    private final String sql;

    ComparisonOperator(String sql) {
        this.sql = sql;
    }

    public String getSql() {
        return sql;
    }
}
