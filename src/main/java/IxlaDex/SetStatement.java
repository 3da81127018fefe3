package IxlaDex;

/**
 * SET with any assignments (session variables, NAMES, CHARACTER SET, TRANSACTION ...): the
 * remoting daemon keeps no session settings, so it is read to the end of the statement and
 * accepted.
 */
final class SetStatement extends SqlStatement {
	private final StringBuilder assignments = new StringBuilder();

	SetStatement(Lexer lex, StatementContext parent) throws SchemaException {
		super(parent);
		lex.expect("SET");
		// Every token up to the statement's end is kept, so toString gives back, e.g., "SET NAMES
		// utf8".
		while (!lex.current().isStatementEnd()) {
			assignments.append(' ').append(lex.next().text);
		}
	}

	@Override
	public String toString() {
		return "SET" + assignments;
	}
}
