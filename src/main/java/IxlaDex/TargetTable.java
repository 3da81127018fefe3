package IxlaDex;

/**
 * The table a query plan reads, given by the statement that reads it: getTable().getTableName()
 * names the table, and the statement's WHERE and ORDER BY are what the request may carry.
 */
public class TargetTable {
	private final SqlStatement statement;

	public TargetTable(SqlStatement statement) {
		this.statement = statement;
	}

	/**
	 * Returns the statement itself, not a separate table object.
	 */
	public SqlStatement getTable() {
		return statement;
	}
}
