package IxlaDex;

/**
 * Writes a CreateDatabase as SQL: CREATE DATABASE [IF NOT EXISTS] name [KEY = 'value', ...].
 */
final class CreateDatabaseFormatter {
	private final StringBuilder sql = new StringBuilder();

	void visit(SqlStatement statement) {
		CreateDatabase s = (CreateDatabase) statement;
		sql.append("CREATE DATABASE ").append(s.isIfNotExists() ? "IF NOT EXISTS " : "").append(SqlNode.quoteName(s.getTableName()));
		for (int i = 0; i < s.getOptionCount(); i++) {
			OptionEntry option = s.getOption(i);
			// The first option follows the name after a blank and later ones after a comma: db A =
			// 'x', B = 'y'.
			sql.append(i == 0 ? " " : ", ").append(option.name).append(" = ").append(new Value(ValueType.STRING, option.value));
		}
	}

	String getSql() {
		return sql.toString();
	}
}
