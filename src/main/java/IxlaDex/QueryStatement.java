package IxlaDex;

/**
 * A prepared statement: its syntax tree and the options it runs with (null: the connection's).
 */
public class QueryStatement {
	private final SqlNode node;
	/**
	 * Not final: setOptions changes the options for later runs, and null falls back to the
	 * connection's settings.
	 */
	private PropertySet options;

	public QueryStatement(SqlNode node) {
		this.node = node;
	}

	public QueryStatement(SqlNode node, PropertySet options) {
		this.node = node;
		this.options = options;
	}

	public SqlNode getNode() {
		return node;
	}

	/**
	 * The statement as a SELECT; fails for any other statement.
	 */
	public SelectStatement getSelect() {
		// A statement that is not a SELECT throws ClassCastException.
		return (SelectStatement) node;
	}

	public PropertySet getOptions() {
		return options;
	}

	/**
	 * Sets the options the next runs use.
	 */
	public void setOptions(PropertySet options) {
		this.options = options;
	}
}
