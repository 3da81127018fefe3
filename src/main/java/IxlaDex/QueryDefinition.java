package IxlaDex;

/**
 * A statement as the caller gives it to prepareQuery: its SQL text, and the statement's options
 * (such as Timeout and MaxRows) over the connection's settings. The catalog and schema it is
 * given are not read: the provider has one of each.
 */
public class QueryDefinition {
	private final String sql;
	private final PropertySet options;

	/**
	 * The catalog and schema arguments are dropped here; only the SQL text and the options are
	 * kept.
	 */
	public QueryDefinition(String catalog, String schema, String sql, PropertySet options) {
		this.sql = sql;
		// Null options are allowed: executeQuery then runs the statement with the connection's
		// settings.
		this.options = options;
	}

	public String getSql() {
		return sql;
	}

	public PropertySet getOptions() {
		return options;
	}
}
