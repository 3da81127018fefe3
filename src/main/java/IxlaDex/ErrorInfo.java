package IxlaDex;

import java.util.HashMap;
import java.util.Map;

/**
 * What an engine error says: its category, numeric code, message and extra named properties.
 */
public class ErrorInfo {
	private final ErrorCategory category;
	private final int code;
	private final String message;
	private final Map<String, String> properties;

	public ErrorInfo(ErrorCategory category, int code, String message) {
		this(category, code, message, new HashMap<String, String>());
	}

	public ErrorInfo(ErrorCategory category, String message) {
		this(category, 0, message);
	}

	public ErrorInfo(String message) {
		this(null, 0, message);
	}

	private ErrorInfo(ErrorCategory category, int code, String message, Map<String, String> properties) {
		this.category = category;
		this.code = code;
		this.message = message;
		this.properties = properties;
	}

	public ErrorCategory getCategory() {
		return category;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getProperty(String name) {
		return properties.get(name);
	}

	public static class Builder {
		private ErrorCategory category;
		private int code;
		private String message;
		private final Map<String, String> properties = new HashMap<String, String>();

		public Builder category(ErrorCategory category) {
			this.category = category;
			return this;
		}

		public Builder code(int code) {
			this.code = code;
			return this;
		}

		/**
		 * The message, with "{0}", "{1}", ... replaced by the arguments.
		 */
		public Builder message(String message, Object[] args) {
			this.message = SystemSettings.format(message, args);
			return this;
		}

		public Builder property(String name, String value) {
			properties.put(name, value);
			return this;
		}

		public ErrorInfo build() {
			return new ErrorInfo(category, code, message, properties);
		}
	}
}
