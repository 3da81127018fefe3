package IxlaDex;

/**
 * DELETE [FROM] table [WHERE condition]
 */
public class DeleteStatement extends SqlStatement {

    /**
     * Reads a DELETE; the lexer is on the DELETE keyword. Reading stops at the first token that
     * is not part of it.
     */
    public DeleteStatement(Lexer lex, StatementContext parent) throws SchemaException {
        super(parent);
        lex.expect("DELETE");
        // FROM is optional; it is consumed only when present.
        ParserUtil.skip(lex, "FROM");
        setFrom(ParserUtil.parseTable(lex, this));
        // Without WHERE the statement covers every row of the table.
        if (ParserUtil.skip(lex, "WHERE")) setWhere(ParserUtil.requireCondition(lex, this));
    }

    @Override
    public String toString() {
        // FROM is always written, even when the input left it out.
        return "DELETE FROM " + getFrom() + whereText();
    }
}
