package IxlaDex;

/**
 * Turns an error answer into a RequestException with the message its error reader finds.
 */
public class ErrorResponseHandler {
	private final JsonErrorReader reader;

	public ErrorResponseHandler(JsonErrorReader reader) {
		this.reader = reader;
	}

	/**
	 * The exception for this answer, or null when the body holds no error message.
	 */
	public RequestException toException(int statusCode, String body) {
		// The reader gives null for a body without an error. Otherwise [0] is the message and [1]
		// an error code or null.
		String[] error = reader.read(body);
		if (error == null) {
			return null;
		}
		RequestException e = new RequestException(statusCode, error[0]);
		if (error[1] != null) {
			// Stored under "error.code" in the response info, and only when the body had one.
			e.getResponseInfo().setValue("error.code", error[1]);
		}
		return e;
	}
}
