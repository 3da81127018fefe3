package IxlaDex;

import java.util.Locale;

/**
 * SHOW [FULL] [GLOBAL|SESSION] what [{FROM|IN} name [{FROM|IN} database]] [LIKE 'pattern'], such
 * as SHOW TABLES, SHOW COLUMNS FROM Surveys or SHOW VARIABLES LIKE 'version%'. What is the words
 * after SHOW in upper case, FIELDS read as COLUMNS and SCHEMAS as DATABASES.
 */
final class ShowStatement extends SqlStatement {
	private boolean full;
	private final String what;
	private String table;
	private String database;
	private String pattern;

	ShowStatement(Lexer lex, StatementContext parent) throws SchemaException {
		super(parent);
		lex.expect("SHOW");
		full = ParserUtil.skip(lex, "FULL");
		// GLOBAL and SESSION are accepted and dropped; of the modifiers, only FULL is kept.
		if (!ParserUtil.skip(lex, "GLOBAL")) {
			ParserUtil.skip(lex, "SESSION");
		}
		StringBuilder words = new StringBuilder(lex.readKeyword().text);
		// Words gather until FROM, IN, LIKE or a token that is not a word, so SHOW TABLE STATUS
		// gives "TABLE STATUS".
		while (lex.current().isWord() && !lex.current().is("FROM") && !lex.current().is("IN") && !lex.current().is("LIKE")) {
			words.append(' ').append(lex.next().text);
		}
		String kind = words.toString().toUpperCase(Locale.ROOT);
		what = kind.equals("FIELDS") ? "COLUMNS" : kind.equals("SCHEMAS") ? "DATABASES" : kind;
		while (lex.current().is("FROM") || lex.current().is("IN")) {
			lex.next();
			String name = ParserUtil.parseQualifiedName(lex, getDialect()).getName();
			// For COLUMNS, the first name is the table and a second one the database; for anything
			// else, each name is the database and a later one replaces an earlier one.
			if (what.equals("COLUMNS") && table == null) {
				table = name;
			} else {
				database = name;
			}
		}
		if (ParserUtil.skip(lex, "LIKE")) {
			// Only the single token after LIKE is taken as the pattern.
			pattern = lex.next().text;
		}
	}

	boolean isFull() {
		return full;
	}

	String getWhat() {
		return what;
	}

	@Override
	public String getTableName() {
		return table;
	}

	String getDatabase() {
		return database;
	}

	/**
	 * The LIKE pattern, or null for all.
	 */
	String getPattern() {
		return pattern;
	}
}
