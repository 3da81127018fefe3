package IxlaDex;

/**
 * A statement as the caller gives it to prepareQuery: the catalog and schema it runs in, its SQL
 * text, and the statement's options (such as Timeout and MaxRows) over the connection's settings.
 */
public class QueryDefinition {
	private final String catalog;
	private final String schema;
	private final String sql;
	private final PropertySet options;

	public QueryDefinition(String catalog, String schema, String sql, PropertySet options) {
		this.catalog = catalog;
		this.schema = schema;
		this.sql = sql;
		this.options = options;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getSchema() {
		return schema;
	}

	public String getSql() {
		return sql;
	}

	public PropertySet getOptions() {
		return options;
	}
}
