package IxlaDex;

/**
 * Builds the errors of value conversion and statements, with the SQLSTATE of their part of the
 * engine in the message's code.
 */
public final class SqlErrors {

	private SqlErrors() {
	}

	public static SchemaException create(SqlState state, String message) {
		return new SchemaException(state.getCode(), message);
	}

	/**
	 * An engine error is kept; any other failure gets its message and the state.
	 */
	public static SchemaException wrap(Exception e, SqlState state) {
		// An engine error passes through unchanged and keeps its own code, not the given state.
		if (e instanceof SchemaException) {
			return (SchemaException) e;
		}
		SchemaException result = create(state, SystemSettings.messageOf(e));
		// The cause is kept, so the original exception and its stack trace stay reachable.
		result.initCause(e);
		return result;
	}

	public static SchemaException toException(ErrorInfo info) {
		return ExceptionFactory.create(info);
	}
}
