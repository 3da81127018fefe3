/*
 * Parses an execute-style statement: it skips the leading keyword, reads a possibly qualified
 * procedure name into procedureName and a built reference node, then reads comma-separated
 * arguments that are either name = value pairs or bare values. Each argument becomes a
 * NamedArgument in assignments, and bare literals, bare identifiers and bare named parameters are
 * also added to the inherited parameters list. Once assignments exists, getArguments returns it
 * instead of the inherited arguments. clone builds an empty statement and fills it through
 * copyFrom.
 */
package IxlaDex;

/**
 * This class represents the "execute procedure" statement containing
 * assignments rather than just parts of expressions and procedure
 * arguments.
 *
 */
public class AssignmentListParser extends RoutineStatement {

    /**
     * Stays null when nothing follows the name, so getArguments falls back to the inherited
     * arguments.
     */
    private ItemList<Argument> assignments;

    public AssignmentListParser(Lexer lex, StatementContext parent) throws Exception {
        super(parent);
        // The lexer must start on the leading keyword, and the name must be read before the
        // assignments because parseAssignments starts on the token after the name.
        lex.next(); // EXECUTE

        parseName(lex);
        parseAssignments(lex);
    }

    /**
     * Consumes no tokens; clone uses it and then fills the fields through copyFrom.
     */
    public AssignmentListParser(StatementContext parent) {
        super(parent);
    }

    @Override
    public void resolve(CatalogLookup catalog) throws Exception {
        // Only the procedure reference is resolved against the catalog; the argument expressions
        // are not resolved here.
        procedureNode.resolve(catalog);
    }

    @Override
    public ItemList<Argument> getArguments() {
        if (assignments != null) return assignments;
        else return super.getArguments();
    }

    @Override
    public Object clone() {
        AssignmentListParser stmt = new AssignmentListParser((StatementContext) null);
        stmt.copyFrom((RoutineStatement) this);

        return stmt;
    }

    @Override
    protected void copyFrom(RoutineStatement stmt) {
        super.copyFrom(stmt);
        // The cast requires the source to be an AssignmentListParser; a null list stays null so
        // the copy also falls back to the inherited arguments.
        assignments = ((AssignmentListParser) stmt).assignments == null ?
                null : (ItemList<Argument>) ((AssignmentListParser) stmt).assignments.clone();
    }

    protected void parseName(Lexer lex) throws Exception {
        // Procedure name
        QualifiedName name = ParserUtil.parseQualifiedName(lex, parserSettings);
        // A missing or empty name, such as input that ends right after the keyword, raises a lexer
        // error before any reference is built.
        if (SystemSettings.isNullOrEmpty(name.getName()))
            throw lex.error(Messages.get("Expected stored procedure name but statement ended prematurely."));
        procedureName = name.getName();

        procedureNode = QualifiedName.toReference(name.getCatalog(), name.getSchema(), procedureName).build();
    }

    protected void parseAssignments(Lexer lex) throws Exception {
        // Handle cases w/o assignments
        if (lex.isAtEnd()) return;
        // A statement end right after the name is consumed and leaves assignments null.
        if (lex.peek().isStatementEnd()) {
            lex.next();
            return;
        }

        // Create the assignments list
        assignments = new ItemList<Argument>();

        // Grab assignments...
        while (!lex.isAtEnd()) {
            // c1 holds the node whose name becomes the argument name, and c2 holds the value; a
            // null c1 gives an unnamed, positional argument.
            Expression c1 = null;
            Expression c2 = null;
            Token token = lex.peek();

            // A "?" is parsed as a full expression, while a named parameter becomes a ValueNode of
            // its own text.
            if (token.type == TokenType.Parameter) {
                if (token.is("?")) {
                    c1 = ParserUtil.parseExpression(lex, this);

                    // Check for = assignment
                    c2 = parseValue(lex);
                    // Without "=", the "?" expression is itself the positional value, so it moves
                    // to c2 and the argument gets no name.
                    if (c2 == null) {
                        c2 = c1;
                        c1 = null;
                    }
                } else {
                    c1 = new ValueNode(token.text);
                    lex.next(); // Move off of parameter name

                    // Check for = assignment
                    c2 = parseValue(lex);
                    if (c2 == null) {
                        // not an assignment, just a parameter reference
                        parameters.add((ValueNode) c1);
                        c2 = c1;
                        c1 = null;
                    }
                }
            } else if (token.type == TokenType.Identifier || token.type == TokenType.Keyword) {
                // With "=", the identifier's text names the argument; without it, as in "foo", the
                // value becomes the string "foo" and is registered as a parameter.
                c1 = new ValueNode(token.text);
                String name = token.text;
                lex.next(); // Move off of identifier

                // Check for = assignment
                c2 = parseValue(lex);
                if (c2 == null) {
                    // not an assignment, just a parameter reference; name is string value to be pushed
                    c2 = new ValueNode(null, new Value(ValueType.STRING, name));
                    parameters.add((ValueNode) c2);
                    c1 = null;
                }
            } else {
                // Any other token is a positional literal: numbers and booleans keep their text in
                // a typed node, the null token gives a null value, and anything else becomes a
                // string.
                if (token.type == TokenType.Number) c2 = new ValueNode(ValueType.NUMBER, token.text);
                else if (token.type == TokenType.Bool) c2 = new ValueNode(ValueType.BOOLEAN, token.text);
                else if (token.type == TokenType.Null) c2 = new ValueNode(Value.nullValue());
                else c2 = new ValueNode(ValueType.STRING, token.text);
                parameters.add((ValueNode) c2);
                lex.next(); // Move off of token
            }

            NamedArgument assignment = new NamedArgument(c1 == null ? null : ((ValueNode) c1).getName(), c2);
            assignments.add(assignment);

            // At end; if no comma found then stop parsing assignments (even though other text may follow)
            if (!lex.peek().is(",")) break;

            // Move off of comma
            lex.next();
        }
    }

    /**
     * Returns null when the next token is not "=", which lets callers tell a positional value from
     * an assignment; otherwise it consumes "=" and the value.
     */
    private Expression parseValue(Lexer lex) throws Exception {
        Expression val = null;
        Token token = lex.peek();

        if (token.is("=")) {
            lex.next(); // Move off of "="

            token = lex.peek();
            // A token that starts an expression goes through the full expression parser; any other
            // token is taken as a single literal, typed by its token type, and consumed.
            if (token.isExpressionStart())
                val = ParserUtil.parseExpression(lex, this);
            else if (token.type == TokenType.Number) {
                val = new ValueNode(ValueType.NUMBER, token.text);
                lex.next();
            } else if (token.type == TokenType.Null) {
                val = new ValueNode(Value.nullValue());
                lex.next();
            } else if (token.type == TokenType.Bool) {
                val = new ValueNode(ValueType.BOOLEAN, token.text);
                lex.next();
            } else {
                val = new ValueNode(ValueType.STRING, token.text);
                lex.next();
            }
        }

        return val;
    }
}
