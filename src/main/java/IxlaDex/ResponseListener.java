package IxlaDex;

/**
 * Told when the answer to a request has been read into the request's property set.
 */
public interface ResponseListener {
	/**
	 * message is the request's property set, already holding the answer.
	 */
	void onRequest(PropertySet message) throws SchemaException;
}
