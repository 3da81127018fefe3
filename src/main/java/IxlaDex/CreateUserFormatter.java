package IxlaDex;

/**
 * Writes a CreateUserStatement as SQL: CREATE USER [IF NOT EXISTS] 'name'[@'host'] IDENTIFIED BY
 * 'password'.
 */
final class CreateUserFormatter {
	/**
	 * Null until visit has run.
	 */
	private String sql;

	void visit(SqlStatement statement) {
		CreateUserStatement s = (CreateUserStatement) statement;
		sql = "CREATE USER " + (s.isIfNotExists() ? "IF NOT EXISTS " : "") + account(s.getUserName(), s.getHost())
				+ " IDENTIFIED BY " + new Value(ValueType.STRING, s.getPassword());
	}

	/**
	 * 'name'@'host', or 'name' without a host.
	 */
	static String account(String name, String host) {
		// A null host leaves out the @ part: 'app' rather than 'app'@'localhost'.
		return new Value(ValueType.STRING, name) + (host != null ? "@" + new Value(ValueType.STRING, host) : "");
	}

	String getSql() {
		return sql;
	}
}
