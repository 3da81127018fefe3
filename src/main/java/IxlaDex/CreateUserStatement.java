/*
 * Parses a CREATE USER statement from the lexer, starting at the USER keyword: an optional IF NOT
 * EXISTS, a qualified user name with host, then IDENTIFIED BY and the password token, whose text
 * is taken as is. Validation does nothing, and clone copies all four parsed fields into a new
 * instance.
 */
package IxlaDex;

final class CreateUserStatement extends SqlStatement {

	public CreateUserStatement(Lexer p) throws Exception {
        super(null);
		p.expect("USER");
		Token t = p.peek();

		// A simple way to deal with the optional clause
		if (t.is("IF")) {
			p.next();
			p.expect("NOT");
			p.expect("EXISTS");
			// The name token is only peeked; t is just the token checked for validity.
			t = p.peek();
			this.ifNotExists = true;
		}

		// The check runs on the first name token whether or not the IF NOT EXISTS clause was
		// present.
		if (t.isInvalid()) {
			throw p.error(Messages.format("Unknown token {0} encountered during parsing at position {1}", t.text, p.getPosition()));
		}

		QualifiedNameParser lexicalName = new QualifiedNameParser(p);
		lexicalName.parse();
		this.userName = lexicalName.getName();
		this.host = lexicalName.getHost();
		p.expect("IDENTIFIED");
		p.expect("BY");
		// next() consumes the token, so the password is whatever single token follows BY.
		this.password = p.next().text;
	}

	public CreateUserStatement() {
        super(null);
	}

	public String getUserName() {
		return this.userName;
	}

	public boolean isIfNotExists() {
	    return ifNotExists;
	}

    @Override
    public void validate(StatementValidator validator) throws Exception {
    }

    public Object clone() {
		CreateUserStatement stmt = new CreateUserStatement();
		stmt.userName = this.userName;
		stmt.host = this.host;
		stmt.password = this.password;
		stmt.ifNotExists = this.ifNotExists;

		return stmt;
	}

	private boolean ifNotExists = false;
	private String userName;
	private String host;
	private String password;

	public String getHost() {
		return this.host;
	}

	public String getPassword() {
		return this.password;
	}
}
