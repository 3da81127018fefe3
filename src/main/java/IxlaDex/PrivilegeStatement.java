package IxlaDex;

/**
 * What GRANT and REVOKE share: privileges ON [TABLE|FUNCTION|PROCEDURE] target, and the accounts
 * they are given to or taken from.
 */
abstract class PrivilegeStatement extends SqlStatement {
	protected ItemList<String> grantees = new ItemList<String>();
	protected ItemList<String> privileges = new ItemList<String>();
	protected String type;
	protected String target;

	protected PrivilegeStatement() {
	}

	/**
	 * Reads the privileges up to the target; the lexer is on the first privilege.
	 */
	protected PrivilegeStatement(Lexer lex) throws SchemaException {
		StringBuilder privilege = new StringBuilder();
		// Tokens between commas are joined by one space and upper-cased, so "select , alter
		// routine ON" gives ["SELECT", "ALTER ROUTINE"].
		while (!lex.current().is("ON")) {
			Token t = lex.current();
			if (t.isStatementEnd()) {
				throw lex.error("Expected 'ON' but found " + t);
			}
			lex.next();
			if (t.is(",")) {
				privileges.add(privilege.toString());
				privilege.setLength(0);
			} else {
				privilege.append(privilege.length() > 0 ? " " : "").append(t.text.toUpperCase());
			}
		}
		// The last privilege has no comma after it, so it is added here. Nothing before ON gives
		// one empty entry.
		privileges.add(privilege.toString());
		lex.expect("ON");
		if (lex.current().is("TABLE") || lex.current().is("FUNCTION") || lex.current().is("PROCEDURE")) {
			type = lex.next().text.toUpperCase();
		}
		StringBuilder name = new StringBuilder();
		// Target tokens are joined with no spaces, so "db . t" becomes "db.t".
		while (!lex.current().is("TO") && !lex.current().is("FROM") && !lex.current().isStatementEnd()) {
			name.append(lex.next().text);
		}
		target = name.toString();
	}
}
