package IxlaDex;

/**
 * Writes the items of a response to its stream: start once, writeItem for each item, then end.
 */
public interface ResultWriter {
	/**
	 * Called once, before any item is written.
	 */
	void start(ResponseStream stream) throws SchemaException;

	void writeItem(ResponseStream stream, Item item) throws SchemaException;

	/**
	 * Closes what start and writeItem opened; nothing by default.
	 */
	default void end(ResponseStream stream) throws SchemaException {
	}
}
