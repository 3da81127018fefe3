package IxlaDex;

/**
 * Finds the tables of a connection's surveys by name.
 */
public final class TableLookup {

	private TableLookup() {
	}

	/**
	 * The survey table of that name (without regard to case); when there is none, null, or with
	 * required an error.
	 */
	public static TableInfo getTable(ExecutionContext context, String name, boolean required) throws SchemaException {
		// A missing table gives null unless required is set.
		TableInfo table = context.getConnection().getSurveyTables().get(name);
		if (table == null && required) {
			// {0} in the message is filled with the name as the caller gave it.
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The table '{0}' does not exist.", name);
		}
		return table;
	}
}
