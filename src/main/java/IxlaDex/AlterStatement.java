package IxlaDex;

/**
 * ALTER USER name IDENTIFIED BY 'password', or ALTER DATABASE name options; the lexer starts on
 * USER or DATABASE. The options of a database are kept as their text.
 */
final class AlterStatement extends SqlStatement {
	private final String kind;
	private final String name;
	/**
	 * Stays null for ALTER DATABASE.
	 */
	private String password;
	private final StringBuilder options = new StringBuilder();

	AlterStatement(Lexer lex) throws SchemaException {
		// Uppercased so the USER check matches the keyword in any casing.
		kind = lex.readKeyword().text.toUpperCase();
		QualifiedNameParser account = new QualifiedNameParser(lex);
		account.parse();
		name = account.getName();
		if (kind.equals("USER")) {
			lex.expect("IDENTIFIED");
			lex.expect("BY");
			// Takes the next token's text as it is, whatever kind of token it is.
			password = lex.next().text;
		} else {
			// Options run up to the statement end, each token with a space in front; no options
			// gives an empty string.
			while (!lex.current().isStatementEnd()) {
				options.append(' ').append(lex.next().text);
			}
		}
	}

	String getKind() {
		return kind;
	}

	String getName() {
		return name;
	}

	String getPassword() {
		return password;
	}

	String getOptions() {
		return options.toString();
	}
}
