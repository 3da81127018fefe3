package IxlaDex;

/**
 * REVOKE privileges ON target FROM account[, account ...]; the lexer starts after REVOKE.
 */
final class RevokeStatement extends PrivilegeStatement {

	RevokeStatement(Lexer lex) throws SchemaException {
		// PrivilegeStatement reads the privileges and the ON target, leaving the lexer at FROM.
		super(lex);
		lex.expect("FROM");
		// One parser is reused for each account, and accounts are read for as long as a comma
		// follows.
		QualifiedNameParser account = new QualifiedNameParser(lex);
		do {
			account.parse();
			grantees.add(account.getName());
		} while (ParserUtil.skip(lex, ","));
	}
}
