package IxlaDex;

/**
 * An error as the engine's lower layers describe it: the SQL state class, a numeric code and a
 * message.
 */
public class DiagnosticRecord {
	private final SqlState state;
	private final int code;
	private final String message;

	/**
	 * No argument is checked; a null state or message is kept as given.
	 */
	public DiagnosticRecord(SqlState state, int code, String message) {
		this.state = state;
		this.code = code;
		this.message = message;
	}

	public SqlState getState() {
		return state;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
