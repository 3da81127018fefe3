package IxlaDex;

import java.util.Hashtable;

/**
 * The base of the handlers that answer a statement through a REST API. prepare takes the
 * statement, its connection, and a copy of the connection's settings that the handler may add the
 * request's URL and headers to.
 */
public abstract class RestQueryHandler {
	protected JsonResponseReader responseReader;
	protected String[] errorPaths;
	protected String[] statusCodePaths;
	protected RequestStatement parsedQuery;
	protected ConnectionContext connectionContext;
	protected ConnectionConfig requestSettings;

	public abstract void createResponseReader() throws SchemaException;

	public void prepare(RequestStatement statement) throws SchemaException {
		if (responseReader == null) {
			createResponseReader();
		}
		parsedQuery = statement;
		connectionContext = statement.getConnection();
		ConnectionConfig config = statement.getConfig();
		requestSettings = new ConnectionConfig(config.getName(), config.getConnectionString(), new Hashtable<String, Object>(config.getProperties()), new Hashtable<String, Object>(config.getBlankValues()));
	}
}
