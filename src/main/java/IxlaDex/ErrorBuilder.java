package IxlaDex;

/**
 * Builds the description of a parse or statement error: its message and code.
 */
final class ErrorBuilder {
	private ErrorBuilder() {
	}

	/**
	 * A builder of the error with this message, kept as it is.
	 */
	static ErrorInfo.Builder create(String message) {
		// No arguments are passed to fill, so the message stays as written.
		return new ErrorInfo.Builder().message(message, null);
	}

	/**
	 * The engine exception for a failure.
	 */
	static SchemaException wrap(Exception e) {
		// A SchemaException comes back unchanged, so wrapping twice adds no layer.
		return ExceptionFactory.wrap(e);
	}
}
