package IxlaDex;

/**
 * Rows computed one at a time: next gives the next row (its values in the order of the fields),
 * or null after the last.
 */
public interface RowStream {
	FieldInfo[] getFields();

	/**
	 * Null marks the end, so a row itself is never null.
	 */
	Object[] next() throws SchemaException;

	/**
	 * Stops the stream before its end; it gives no more rows.
	 */
	void close();
}
