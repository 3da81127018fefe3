package IxlaDex;

/**
 * Builds the description of a parse or statement error: its message and code.
 */
final class ErrorBuilder {
	private final String message;
	private int code;

	private ErrorBuilder(String message) {
		this.message = message;
	}

	static ErrorBuilder create(String message) {
		return new ErrorBuilder(message);
	}

	ErrorBuilder code(int code) {
		this.code = code;
		return this;
	}

	ErrorInfo build() {
		return new ErrorInfo(null, code, message);
	}

	/**
	 * The engine exception for a failure.
	 */
	static SchemaException wrap(Exception e) {
		return ExceptionFactory.wrap(e);
	}
}
