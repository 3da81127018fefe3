package IxlaDex;

/**
 * What planning and rewriting a query work in: the connection and the table the query reads.
 */
public class QueryContext {
	private final DataConnection connection;
	private final TargetTable target;

	public QueryContext(DataConnection connection, TargetTable target) {
		this.connection = connection;
		this.target = target;
	}

	public DataConnection getConnection() {
		return connection;
	}

	public TargetTable getTarget() {
		return target;
	}
}
