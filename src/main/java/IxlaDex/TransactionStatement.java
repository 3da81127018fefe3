/*
 * Parses a transaction-control statement by reading one keyword and accepting only LOCK, COMMIT,
 * ROLLBACK, UNLOCK, BEGIN, END or TRANSACTION; any other keyword raises error code 393220.
 * Validation does nothing. clone copies through copyFrom, which casts its argument to
 * TransactionStatement and assigns the same targets array reference rather than a copy.
 */
package IxlaDex;

final class TransactionStatement extends SqlStatement {

	public TransactionStatement(Lexer lex, StatementContext parent) throws Exception {
        super(parent);
		Token n = lex.readKeyword();
		if (!n.is("LOCK") && !n.is("COMMIT") && !n.is("ROLLBACK") && !n.is("UNLOCK") && !n.is("BEGIN") && !n.is("END") && !n.is("TRANSACTION")) {
			throw SqlErrors.toException(ErrorBuilder.create("Unrecognized keyword: '{0}'.").code(393220).build());
		}
	}

	private TransactionStatement() {
        super(null);
	}

    @Override
    public void validate(StatementValidator validator) throws Exception {
    }

	public Object clone() {
		TransactionStatement stmt = new TransactionStatement();
		stmt.copyFrom(this);
		return stmt;
	}

    @Override
    protected void copyFrom(SqlStatement tree) {
        super.copyFrom(tree);
        TransactionStatement other = (TransactionStatement)tree;
        this.keyword = other.keyword;
        this.targets = other.targets;
    }

	private String keyword;
	private String[] targets;
}
