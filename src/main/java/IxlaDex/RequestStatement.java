package IxlaDex;

/**
 * One request to a handler: its values, the connection it runs on and its SQL text (empty for a
 * procedure call).
 */
public class RequestStatement extends PropertySet {
	private final ConnectionContext connection;
	private final String sql;

	public RequestStatement(ConnectionConfig config, ConnectionContext connection, String sql) {
		super(config);
		this.connection = connection;
		this.sql = sql;
	}

	public ConnectionContext getConnection() {
		return connection;
	}

	public boolean isEmpty() {
		return SystemSettings.isNullOrEmpty(sql) || sql.trim().isEmpty();
	}

	/**
	 * The kind named by the statement's first word, or null for any other statement.
	 */
	public StatementType getType() {
		if (isEmpty()) {
			return null;
		}
		String word = sql.trim().split("\\s+", 2)[0].toUpperCase();
		for (StatementType type : StatementType.values()) {
			if (type.name().equals(word)) {
				return type;
			}
		}
		return null;
	}
}
