package IxlaDex;

/**
 * What an engine error says: its numeric code and message. The category (the area the error comes
 * from) and the builder's named properties are taken as callers give them, but nothing reads them.
 */
public class ErrorInfo {
	private final int code;
	private final String message;

	public ErrorInfo(ErrorCategory category, int code, String message) {
		this.code = code;
		this.message = message;
	}

	public ErrorInfo(ErrorCategory category, String message) {
		// Code 0 marks an error without a code of its own. ExceptionFactory.chain then keeps the
		// cause's code.
		this(category, 0, message);
	}

	public ErrorInfo(String message) {
		this(null, 0, message);
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public static class Builder {
		private int code;
		private String message;

		public Builder code(int code) {
			this.code = code;
			return this;
		}

		/**
		 * The message, with "{0}", "{1}", ... replaced by the arguments.
		 */
		public Builder message(String message, Object[] args) {
			// Formatted at once, so later changes to args do not reach the message.
			this.message = SystemSettings.format(message, args);
			return this;
		}

		public Builder property(String name, String value) {
			return this;
		}

		public ErrorInfo build() {
			// Built with no category. Code stays 0 unless code was called, and the message stays
			// null unless message was called.
			return new ErrorInfo(null, code, message);
		}
	}
}
