/*
 * Parses a CALL statement: it consumes the keyword, reads a possibly qualified procedure name into
 * procedureName and a reference node, then reads a parenthesised argument list if an open
 * parenthesis follows. Each non-empty argument must be a ValueNode and is added to the inherited
 * parameters list.
 */
package IxlaDex;

public class CallStatement extends RoutineStatement {

    public CallStatement(Lexer lex, StatementContext parent) throws Exception {
        super(parent);
        lex.next(); // CALL

        parseName(lex);

        // read arguments (bind variables) if any
        if (lex.peek().is(Token.OPEN_PAREN.text)) { // '('
            lex.next();
            parseArguments(lex);
        }
    }

    public CallStatement(StatementContext parent) {
        super(parent);
    }

    /**
     * An empty name raises a lexer error, as for a statement that ends right after CALL.
     */
    private void parseName(Lexer lex) throws Exception {
        // Procedure name
        QualifiedName name = ParserUtil.parseQualifiedName(lex, parserSettings);
        if (SystemSettings.isNullOrEmpty(name.getName()))
            throw lex.error(Messages.get("Expected stored procedure name but statement ended prematurely."));
        procedureName = name.getName();

        procedureNode = QualifiedName.toReference(name.getCatalog(), name.getSchema(), procedureName).build();
    }

    private void parseArguments(Lexer lex) throws Exception {

        while (true) {
            // A null expression ends the list, so "()" is accepted and then closed by the expect
            // call below.
            Expression arg = ParserUtil.parseExpression(lex, this);
            if (arg == null) break;
            // Empty arguments, such as the gap between two adjacent commas, are skipped and not
            // registered.
            if (!ParserUtil.isEmptyArgument(arg)) {
                if (arg instanceof ValueNode)
                    parameters.add((ValueNode) arg);
                else
                    throw lex.error(Messages.format("Expected '?' but found: {0}.", new Object[]{lex.current().text}));
            }
            if (lex.peek().is(",")) {
                lex.next();
                continue;
            }
            break;
        }
        // Raises an error through the lexer when the list is not closed by ')'.
        lex.expect(Token.CLOSE_PAREN.text); // ')'
    }


    @Override
    public void resolve(CatalogLookup catalog) throws Exception {
        procedureNode.resolve(catalog);
    }

    public String getProcedureName() {
        return procedureName;
    }

    @Override
    public Object clone() {
        CallStatement stmt = new CallStatement((StatementContext) null);
        stmt.copyFrom((RoutineStatement) this);

        return stmt;
    }

    @Override
    protected void copyFrom(RoutineStatement stmt) {
        super.copyFrom(stmt);
    }
}
