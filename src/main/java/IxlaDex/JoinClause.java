/*
 * Holds one join from its owning source to the next table source: the join kind, an optional ON
 * condition, NATURAL and LATERAL flags and optional side aliases. Because the joined source can
 * hold its own join, toString walks the whole chain.
 */
package IxlaDex;

/**
 * A join from the source that holds it to the next source (getTable, also called getNext).
 */
public class JoinClause extends SqlNode {
    private final JoinType type;
    private final TableSource table;
    private final Condition condition;
    private final boolean natural;
    private final boolean lateral;
    private final String leftAlias;
    private final String rightAlias;

    public JoinClause(JoinType type, TableSource table, Condition condition, boolean natural, boolean lateral) {
        // Both aliases stay null here, so getRightAlias falls back to the joined table's alias.
        this(type, table, condition, natural, lateral, null, null);
    }

    /**
     * leftAlias and rightAlias name the sources on the two sides of the join.
     */
    public JoinClause(JoinType type, TableSource table, Condition condition, String leftAlias, String rightAlias) {
        // A join built with aliases is never natural or lateral.
        this(type, table, condition, false, false, leftAlias, rightAlias);
    }

    private JoinClause(JoinType type, TableSource table, Condition condition, boolean natural, boolean lateral,
            String leftAlias, String rightAlias) {
        this.type = type;
        this.table = table;
        this.condition = condition;
        this.natural = natural;
        this.lateral = lateral;
        this.leftAlias = leftAlias;
        this.rightAlias = rightAlias;
    }

    public JoinType getType() {
        return type;
    }

    public JoinType getJoinType() {
        return type;
    }

    public TableSource getTable() {
        return table;
    }

    public TableSource getNext() {
        return table;
    }

    public Condition getCondition() {
        return condition;
    }

    public boolean isNatural() {
        return natural;
    }

    public boolean isLateral() {
        return lateral;
    }

    public String getLeftAlias() {
        return leftAlias;
    }

    public String getRightAlias() {
        // With no right alias given, the joined table's own alias is used, so table must be
        // non-null.
        return rightAlias != null ? rightAlias : table.getAlias();
    }

    @Override
    public String toString() {
        // Output starts with a space so clauses append directly; e.g. LEFT with condition c gives
        // " LEFT JOIN <source> ON c", then the next source's join text recursively.
        return " " + (natural ? "NATURAL " : "") + type + " JOIN " + (lateral ? "LATERAL " : "") + table.sourceText()
                + (condition != null ? " ON " + condition : "") + (table.getJoin() != null ? table.getJoin().toString() : "");
    }
}
