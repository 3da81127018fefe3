package IxlaDex;

/**
 * column = value, in UPDATE's SET list or an INSERT with a column list.
 */
public class ColumnValueItem extends ValueItem {
    private final ColumnReference column;

    public ColumnValueItem(ColumnReference column, Expression value) {
        super(value);
        this.column = column;
    }

    public ColumnReference getColumn() {
        return column;
    }

    @Override
    public String columnName() {
        // The bare column name, without any table qualifier.
        return column.getName();
    }

    @Override
    public String toString() {
        // The column is written as ColumnReference writes it, qualified when it has a table.
        return column + " = " + getValue();
    }
}
