/*
 * A column reference in a query, with an optional source; toString writes it as SQL.
 */
package IxlaDex;

/**
 * A column, optionally qualified by the source it belongs to (s.Id).
 */
public class ColumnReference extends SelectItem {
    private final TableSource table;
    private final String name;

    public ColumnReference(TableSource table, String name) {
        this.table = table;
        this.name = name;
    }

    @Override
    public TableSource getTable() {
        return table;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * A plain column reference never stands for all columns, so this is fixed at false.
     */
    public boolean isStar() {
        return false;
    }

    @Override
    public String toString() {
        // With no table only the quoted name is written; with one, the table's reference text and
        // a dot come first.
        return (table != null ? table.referenceText() + "." : "") + quoteName(name);
    }
}
