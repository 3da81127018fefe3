package IxlaDex;

/**
 * Told of each value a JsonPathWalker reads, as the document's row.
 */
public interface JsonVisitor {
	/**
	 * The document's row is replaced after each call, so it must be read here.
	 */
	void capture(JsonDocument document) throws SchemaException;
}
