package IxlaDex;

/**
 * Builds engine exceptions from error descriptions and from other failures.
 */
public final class ExceptionFactory {

	private ExceptionFactory() {
	}

	public static SchemaException create(ErrorInfo info) {
		return new SchemaException(info.getCode(), info.getMessage());
	}

	/**
	 * An engine exception is returned as it is; any other failure is wrapped with its message.
	 */
	public static SchemaException wrap(Exception e) {
		if (e instanceof SchemaException) {
			// Returned as is, so repeated wrapping never nests one engine error in another.
			return (SchemaException) e;
		}
		// Code 0, since other failures carry no engine code. The original stays reachable as the
		// cause.
		SchemaException result = new SchemaException(0, SystemSettings.messageOf(e));
		result.initCause(e);
		return result;
	}

	/**
	 * The error described by info, caused by e; with no message of its own, e's message is kept.
	 */
	public static SchemaException withDetail(SchemaException e, ErrorInfo info) {
		// A null message in info means e's is used: info with code 5 and no message, over e saying
		// "timeout", gives code 5 and "timeout".
		String message = info.getMessage() != null ? info.getMessage() : e.getMessage();
		SchemaException result = new SchemaException(info.getCode(), message);
		result.initCause(e);
		return result;
	}

	/**
	 * The error described by info, with e as its cause; with no code of its own, e's code is kept.
	 */
	public static SchemaException chain(ErrorInfo info, SchemaException e) {
		// Code 0 in info means none: info code 0 over e with code 393220 yields 393220.
		SchemaException result = new SchemaException(info.getCode() != 0 ? info.getCode() : e.getCode(), info.getMessage());
		result.initCause(e);
		return result;
	}

	/**
	 * The error described by info, caused by e; with no code of its own, e's code is kept.
	 */
	public static SchemaException wrap(Exception e, ErrorInfo info) {
		// Wrapping first turns any failure into an engine error, so chain can read its code.
		return chain(info, wrap(e));
	}

	/**
	 * The error a diagnostic record describes.
	 */
	public static SchemaException create(DiagnosticRecord record) {
		return new SchemaException(record.getCode(), record.getMessage());
	}
}
