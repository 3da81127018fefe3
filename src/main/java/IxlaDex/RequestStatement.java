package IxlaDex;

/**
 * One request to a handler: its values, the connection it runs on, its SQL text (empty for a
 * procedure call) and, for a table's request, the parsed statement it answers.
 */
public class RequestStatement extends PropertySet {
	private final DataConnection connection;
	private final String sql;
	private final SqlStatement target;

	public RequestStatement(ConnectionConfig config, DataConnection connection, String sql) {
		// A request without a target statement, such as a procedure call.
		this(config, connection, sql, null);
	}

	/**
	 * The request of a statement on one table, such as the SELECT that reads it.
	 */
	public RequestStatement(ConnectionConfig config, DataConnection connection, SqlStatement target) {
		// The SQL text is the target's own rendering, so the text and the target always agree.
		this(config, connection, target.toString(), target);
	}

	private RequestStatement(ConnectionConfig config, DataConnection connection, String sql, SqlStatement target) {
		super(config);
		this.connection = connection;
		this.sql = sql;
		this.target = target;
	}

	public DataConnection getConnection() {
		return connection;
	}

	public boolean isEmpty() {
		// Text made only of whitespace counts as empty too.
		return SystemSettings.isNullOrEmpty(sql) || sql.trim().isEmpty();
	}

	/**
	 * The kind named by the statement's first word, or null for any other statement.
	 */
	public SqlCommandType getType() {
		if (isEmpty()) {
			return null;
		}
		// Only the first word counts, in any case: " select *" gives SELECT. A word that names no
		// SqlCommandType gives null.
		String word = sql.trim().split("\\s+", 2)[0].toUpperCase();
		for (SqlCommandType type : SqlCommandType.values()) {
			if (type.name().equals(word)) {
				return type;
			}
		}
		return null;
	}

	/**
	 * The statement the request answers; null for a procedure call.
	 */
	public SqlStatement getTarget() {
		return target;
	}
}
