/*
 * Parses user[@host] starting at the lexer's current token and keeps both parts for the getters,
 * so parse must run before getName or getHost.
 */
package IxlaDex;

/**
 * Reads an account name, user[@host], each part a name or a string: 'bob'@'%', bob@localhost.
 */
final class QualifiedNameParser {
	private final Lexer lexer;
	private String name;
	private String host;

	QualifiedNameParser(Lexer lexer) {
		this.lexer = lexer;
	}

	void parse() throws SchemaException {
		name = part();
		host = null;
		Token at = lexer.current();
		// The host comes either after a separate @ token or as one Parameter token such as
		// @localhost, whose text after the @ is the host.
		if (at.is("@")) {
			lexer.next();
			host = part();
		} else if (at.type == TokenType.Parameter && at.text.startsWith("@")) {
			lexer.next();
			host = at.text.substring(1);
		}
	}

	private String part() throws SchemaException {
		Token t = lexer.current();
		if (t.isInvalid()) {
			throw lexer.error("Expected a name but found " + t);
		}
		return lexer.next().text;
	}

	String getName() {
		return name;
	}

	String getHost() {
		return host;
	}
}
