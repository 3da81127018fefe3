package IxlaDex;

/**
 * A statement that runs as a command: execute runs it through the connection's provider and
 * gives its result, afterExecute finishes it once it has run, such as by setting the rows it
 * affected. DROP SCHEMA runs as a DropSchemaCommand.
 */
public abstract class StatementCommand {
	protected DataConnection connection;
	protected QueryStatement query;
	protected String catalog;
	protected String schema;
	protected QueryParameters queryParameters;
	protected int rowIndex;
	protected boolean executed;
	private MetadataCache provider;
	private int rowsAffected = -1;

	/**
	 * The command that runs the prepared statement on the provider, or null for a statement that
	 * the provider runs by itself.
	 */
	public static StatementCommand of(MetadataCache provider, QueryStatement statement, QueryParameters parameters) {
		// Only DROP SCHEMA gets a command; every other statement gives null, and the provider runs
		// it itself.
		if (!(statement.getNode() instanceof DropSchemaStatement)) {
			return null;
		}
		StatementCommand command = new DropSchemaCommand();
		command.provider = provider;
		command.connection = provider.getConnection();
		command.query = statement;
		command.queryParameters = parameters;
		return command;
	}

	public abstract ResultCursor execute() throws Exception;

	public void afterExecute() throws Exception {
	}

	/**
	 * Executes the command and finishes it; its result.
	 */
	public ResultCursor run() throws Exception {
		ResultCursor result = execute();
		// executed is set before afterExecute so that afterExecute sees the run; if execute
		// throws, executed stays false and afterExecute does not run.
		executed = true;
		afterExecute();
		return result;
	}

	protected DataProvider getProvider() {
		return provider;
	}

	/**
	 * The statement a definition stands for: one without SQL text is the command's own statement,
	 * which is prepared already.
	 */
	protected QueryStatement prepareQuery(DataProvider provider, QueryDefinition definition) throws Exception {
		// A definition that has SQL text is prepared anew by the provider.
		return definition.getSql() == null ? query : provider.prepareQuery(definition);
	}

	/**
	 * Drops the connection's cached metadata.
	 */
	protected void resetSchemaCache() {
		provider.clear();
	}

	protected void setRowsAffected(int count, String statement) {
		rowsAffected = count;
		// Besides storing the count, this logs it under DDL together with the statement's text.
		connection.log(3, LogCategory.DDL, statement + ": " + count + " row(s) affected.");
	}

	/**
	 * The rows the command affected; -1 when it does not say.
	 */
	public int getRowsAffected() {
		return rowsAffected;
	}
}
