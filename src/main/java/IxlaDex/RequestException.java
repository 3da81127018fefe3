package IxlaDex;

/**
 * An error answer of the server. Its response info holds "http.status_code" and, when the body
 * names one, "error.code".
 */
public class RequestException extends SchemaException {
	private final PropertySet responseInfo = new PropertySet(null);
	/**
	 * Reportable unless a caller clears it.
	 */
	private boolean reportable = true;

	public RequestException(int statusCode, String message) {
		// Every error answer carries the code 262149. The HTTP status goes to the response info as
		// text.
		super(262149, message);
		responseInfo.setValue("http.status_code", String.valueOf(statusCode));
	}

	public PropertySet getResponseInfo() {
		return responseInfo;
	}

	public void setReportable(boolean reportable) {
		this.reportable = reportable;
	}

	public boolean isReportable() {
		return reportable;
	}
}
