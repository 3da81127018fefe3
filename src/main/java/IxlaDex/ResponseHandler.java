package IxlaDex;

/**
 * Receives the body of an HTTP response. Task 1 is the response body.
 */
public interface ResponseHandler {
	/**
	 * Only the first size bytes of data belong to the body; ResponseReader reads no further.
	 */
	void onData(int taskId, long responseOffset, int size, byte[] data) throws SchemaException;

	String getCharset();
}
