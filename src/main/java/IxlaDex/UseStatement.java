/*
 * Parses a USE statement into its database name and writes it back with the name quoted for the
 * statement's dialect.
 */
package IxlaDex;

/**
 * USE database
 */
final class UseStatement extends SqlStatement {
	private final String database;

	UseStatement(Lexer lex, StatementContext parent) throws SchemaException {
		super(parent);
		lex.expect("USE");
		database = ParserUtil.parseQualifiedName(lex, getDialect()).getName();
	}

	String getDatabase() {
		return database;
	}

	@Override
	public String toString() {
		return "USE " + quoteName(database);
	}
}
