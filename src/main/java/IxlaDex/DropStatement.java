/*
 * Reads a DROP of one or more databases or users into its kind, an IF EXISTS flag and the list of
 * names, for callers to act on.
 */
package IxlaDex;

/**
 * DROP {DATABASE|USER} [IF EXISTS] name[, name ...]; the lexer starts on DATABASE or USER.
 */
final class DropStatement extends SqlStatement {
	private final String kind;
	private boolean ifExists;
	private final ItemList<String> names = new ItemList<String>();

	DropStatement(Lexer lex) throws SchemaException {
		// Upper-cased so that the kind reads the same however it was written.
		kind = lex.readKeyword().text.toUpperCase();
		if (ParserUtil.skip(lex, "IF")) {
			lex.expect("EXISTS");
			ifExists = true;
		}
		QualifiedNameParser name = new QualifiedNameParser(lex);
		// One name parser serves every name; at least one name is read, and reading goes on while
		// a comma follows.
		do {
			name.parse();
			names.add(name.getName());
		} while (ParserUtil.skip(lex, ","));
	}

	String getKind() {
		return kind;
	}

	boolean isIfExists() {
		return ifExists;
	}

	ItemList<String> getNames() {
		return names;
	}

	@Override
	public String toString() {
		return "DROP " + kind + (ifExists ? " IF EXISTS " : " ") + names;
	}
}
