package IxlaDex;

/**
 * A variable given alone as a statement, such as @@version: it answers like SELECT @@version.
 */
final class VariableStatement extends SqlStatement {
	private final Expression variable;

	VariableStatement(Lexer lex, StatementContext parent) throws SchemaException {
		super(parent);
		// No keyword is expected first; reading starts at the variable itself.
		variable = ParserUtil.requireExpression(lex, this);
	}

	Expression getVariable() {
		return variable;
	}

	@Override
	public String toString() {
		return variable.toString();
	}
}
