package IxlaDex;

/**
 * Writes an AlterStatement as SQL: ALTER USER 'name' IDENTIFIED BY 'password', or ALTER DATABASE
 * name options.
 */
final class AlterFormatter {
	private String sql;

	void visit(SqlStatement statement) {
		AlterStatement s = (AlterStatement) statement;
		// Any kind other than USER is written as ALTER DATABASE; the options text already starts
		// with a space.
		sql = s.getKind().equals("USER")
				? "ALTER USER " + CreateUserFormatter.account(s.getName(), null) + " IDENTIFIED BY " + new Value(ValueType.STRING, s.getPassword())
				: "ALTER DATABASE " + SqlNode.quoteName(s.getName()) + s.getOptions();
	}

	String getSql() {
		return sql;
	}
}
