package IxlaDex;

/**
 * DESCRIBE table [column], also written DESC or EXPLAIN: the columns of a table, as SHOW COLUMNS
 * gives them. EXPLAIN of a query is not supported.
 */
final class DescribeStatement extends SqlStatement {
	private final String table;
	private String pattern;

	DescribeStatement(Lexer lex, StatementContext parent) throws Exception {
		super(parent);
		// Steps past the leading keyword.
		lex.next();
		// A statement keyword here means EXPLAIN of a query, which is refused before any name is
		// read.
		if (lex.current().is("SELECT") || lex.current().is("INSERT") || lex.current().is("UPDATE") || lex.current().is("DELETE")) {
			throw ErrorBuilder.wrap(new UnsupportedOperation(Messages.get("EXPLAIN of a query is not supported.")));
		}
		table = ParserUtil.parseQualifiedName(lex, getDialect()).getName();
		// Only one token is taken as the pattern; anything after it is left for the caller.
		if (!lex.current().isStatementEnd()) {
			pattern = lex.next().text;
		}
	}

	@Override
	public String getTableName() {
		return table;
	}

	/**
	 * The column name or LIKE pattern given after the table, or null for all.
	 */
	String getPattern() {
		return pattern;
	}
}
