package IxlaDex;

/**
 * The base of the schema providers of the tables that the API's objects give: the connection, its
 * settings, and the options that are applied to each column found.
 */
public abstract class RestTableSchemaBase {
	protected DataConnection connection;
	protected PropertySet properties;
	protected PropertySet columnOptions;

	public void initialize(ExecutionContext context) {
		connection = context.getConnection();
		properties = new PropertySet(connection.getConfig());
		// The column options start empty and take nothing from the connection.
		columnOptions = new PropertySet(null);
	}
}
