package IxlaDex;

/**
 * An item of a select list: a column, a function call or another expression wrapped in an
 * ExpressionColumn, with an optional alias.
 */
public abstract class SelectItem extends Expression {
    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean hasAlias() {
        return alias != null;
    }

    /**
     * Same test as hasAlias: only a null alias counts as none, so an empty alias counts as one.
     */
    public boolean isAliased() {
        return hasAlias();
    }

    /**
     * The source that qualifies the item, such as "s" in s.Id; null when there is none.
     */
    public TableSource getTable() {
        // Items with a qualifier override this; null means the item is unqualified.
        return null;
    }

    /**
     * The column or function name; for a wrapped expression, its alias.
     */
    public abstract String getName();

    /**
     * The name of the item's column: its alias; else, for a column, the column's name; else the
     * item as SQL.
     */
    public String getLabel() {
        // Example: s.Id with no alias is labelled Id; COUNT(*) with no alias is labelled by its
        // SQL text.
        if (hasAlias()) return getAlias();
        return this instanceof ColumnReference ? getName() : toString();
    }
}
