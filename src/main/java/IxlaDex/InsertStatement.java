/*
 * Parses an INSERT from the lexer into a target table, an optional column list and one or more
 * rows of values. The rest of the engine reads these as lists and, through values(), as the first
 * row's value items. toString rebuilds the statement text from the parsed parts.
 */
package IxlaDex;

/**
 * INSERT INTO table [(columns)] VALUES (values) [, (values)]...
 */
public class InsertStatement extends SqlStatement {
    private final ItemList<ColumnReference> columns = new ItemList<ColumnReference>();
    private final ItemList<ItemList<Expression>> rows = new ItemList<ItemList<Expression>>();

    /**
     * Reads an INSERT; the lexer is on the INSERT keyword.
     */
    public InsertStatement(Lexer lex, StatementContext parent) throws SchemaException {
        super(parent);
        lex.expect("INSERT");
        lex.expect("INTO");
        // The target goes into the statement's FROM slot, so code that reads getFrom sees the
        // table being inserted into.
        setFrom(ParserUtil.parseTable(lex, this));
        if (ParserUtil.skip(lex, "(")) {
            do {
                columns.add(ParserUtil.parseColumn(lex));
            } while (ParserUtil.skip(lex, ","));
            lex.expect(")");
        }
        lex.expect("VALUES");
        // Being a do-while, this makes VALUES need at least one parenthesized row, which is why
        // values() can read rows.get(0).
        do {
            lex.expect("(");
            ItemList<Expression> row = new ItemList<Expression>();
            do {
                row.add(ParserUtil.requireExpression(lex, this));
            } while (ParserUtil.skip(lex, ","));
            lex.expect(")");
            // Checked only when columns were listed: VALUES (1, 2) after (a, b, c) fails with "2
            // values for 3 columns", while without a list any width passes.
            if (!columns.isEmpty() && row.size() != columns.size()) {
                throw lex.error("The VALUES list has " + row.size() + " values for " + columns.size() + " columns.");
            }
            rows.add(row);
        } while (ParserUtil.skip(lex, ","));
    }

    public ItemList<ColumnReference> getColumns() {
        return columns;
    }

    public ItemList<ItemList<Expression>> getRows() {
        return rows;
    }

    /**
     * The values of the first row.
     */
    @Override
    public ItemList<ValueItem> values() {
        ItemList<ValueItem> values = new ItemList<ValueItem>();
        ItemList<Expression> row = rows.get(0);
        for (int i = 0; i < row.size(); i++) {
            // With a column list each value is paired with its column by position, and the width
            // check in the constructor keeps that index in range.
            values.add(columns.isEmpty() ? new ValueItem(row.get(i)) : new ColumnValueItem(columns.get(i), row.get(i)));
        }
        return values;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("INSERT INTO ").append(getFrom());
        if (!columns.isEmpty()) s.append(" (").append(columns).append(')');
        s.append(" VALUES ");
        for (int i = 0; i < rows.size(); i++) {
            // Two rows print as "VALUES (1, 'a'), (2, 'b')".
            s.append(i > 0 ? ", (" : "(").append(rows.get(i)).append(')');
        }
        return s.toString();
    }
}
