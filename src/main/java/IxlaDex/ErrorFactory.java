package IxlaDex;

/**
 * Builds engine exceptions from a numeric code and a message whose "{0}", "{1}", ... are filled
 * from the arguments.
 */
public final class ErrorFactory {

	private ErrorFactory() {
	}

	public static SchemaException create(int code, String message, Object[] args) {
		// Placeholders fill by position: "Column {0}" with args {"id"} gives "Column id".
		return new SchemaException(code, SystemSettings.format(message, args));
	}

	public static SchemaException create(int code, ErrorCategory category, String message, Object... args) {
		return create(code, message, args);
	}
}
