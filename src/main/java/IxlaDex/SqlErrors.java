package IxlaDex;

/**
 * Turns SQL error descriptions into engine exceptions.
 */
final class SqlErrors {

	private SqlErrors() {
	}

	static SchemaException toException(ErrorInfo info) {
		return ExceptionFactory.create(info);
	}
}
