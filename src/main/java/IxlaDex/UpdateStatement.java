package IxlaDex;

/**
 * UPDATE table SET column = value, ... [WHERE condition]
 */
public class UpdateStatement extends SqlStatement {
    private final ItemList<ValueItem> assignments = new ItemList<ValueItem>();

    /**
     * Reads an UPDATE; the lexer is on the UPDATE keyword. Reading stops at the first token that
     * is not part of it.
     */
    public UpdateStatement(Lexer lex, StatementContext parent) throws SchemaException {
        super(parent);
        // Each expect consumes its keyword, so the order here is the order the text must follow.
        lex.expect("UPDATE");
        setFrom(ParserUtil.parseTable(lex, this));
        lex.expect("SET");
        // At least one assignment is always read, and each comma after one asks for another.
        do {
            ColumnReference column = ParserUtil.parseColumn(lex);
            lex.expect("=");
            // Any expression is accepted here; ValueItem.expression later limits a sent value to a
            // literal or a parameter.
            assignments.add(new ColumnValueItem(column, ParserUtil.requireExpression(lex, this)));
        } while (ParserUtil.skip(lex, ","));
        // WHERE is optional; any other token ends the statement at this point.
        if (ParserUtil.skip(lex, "WHERE")) setWhere(ParserUtil.requireCondition(lex, this));
    }

    @Override
    public ItemList<ValueItem> values() {
        return assignments;
    }

    @Override
    public String toString() {
        return "UPDATE " + getFrom() + " SET " + assignments + whereText();
    }
}
