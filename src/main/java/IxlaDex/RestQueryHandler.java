package IxlaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The base of the handlers that answer a statement through a REST API. prepare takes the
 * statement, its connection, a copy of the connection's settings that the handler may add the
 * request's URL and headers to, and the columns of the statement's table. initialize takes the
 * script the handler runs for, in the context of the running script.
 */
public abstract class RestQueryHandler {
	protected JsonResponseReader responseReader;
	protected String[] errorPaths;
	protected String[] statusCodePaths;
	protected RequestStatement parsedQuery;
	protected DataConnection connectionContext;
	protected ConnectionConfig requestSettings;
	/** The columns of the statement's table; null for a procedure call. */
	protected Metadata metadata;
	/** The running script, which also gives the types of its columns. */
	protected JsonDocument document;
	protected JsonDocument typeResolver;
	protected ExecutionContext context;
	protected DataConnection session;
	/** The name of the table as the statement gives it. */
	protected String tableName;
	/** The request's values: the script's input over the connection's settings. */
	protected PropertySet properties;

	public abstract void createResponseReader() throws SchemaException;

	public void prepare(RequestStatement statement) throws SchemaException {
		// The reader is made once per handler and is kept over later prepare calls.
		if (responseReader == null) {
			createResponseReader();
		}
		parsedQuery = statement;
		connectionContext = statement.getConnection();
		ConnectionConfig config = statement.getConfig();
		// The properties and blank values are copied into new tables, so what the handler adds
		// stays off the connection's own config. The copies are shallow, and Hashtable refuses
		// null keys or values.
		requestSettings = new ConnectionConfig(config.getName(), config.getConnectionString(), new Hashtable<String, Object>(config.getProperties()), new Hashtable<String, Object>(config.getBlankValues()));
		// A procedure call has no target, so no metadata is loaded for it.
		if (statement.getTarget() != null) {
			metadata = SettingsParser.loadMetadata(connectionContext, statement.getTarget().tableName());
		}
	}

	/**
	 * prepare must run first, because parsedQuery, connectionContext and requestSettings come from
	 * it.
	 */
	public void initialize(JsonDocument document) throws SchemaException {
		this.document = document;
		typeResolver = document;
		context = ExecutionContext.current();
		session = connectionContext;
		// Without a target table, the script's title names the table.
		tableName = parsedQuery.getTarget() != null ? parsedQuery.getTarget().tableName() : document.getTitle();
		properties = new PropertySet(requestSettings);
		// The script's parameters are set over the copied settings, so an input of the same name
		// wins.
		for (Map.Entry<String, String> input : context.getParameters().entrySet()) {
			properties.setValue(input.getKey(), input.getValue());
		}
	}
}
