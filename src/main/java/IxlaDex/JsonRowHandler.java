package IxlaDex;

import java.util.ArrayList;

/**
 * Takes what a JsonRowParser reads: the rows at its repeat element path, then, once the document
 * has ended, the context whose output row holds the whole document.
 */
public interface JsonRowHandler {
	void onRows(ArrayList<RowReader> rows) throws SchemaException;

	/**
	 * Called once per document, after onRows, even when there are no rows.
	 */
	void onComplete(ExecutionContext context) throws SchemaException;

	/**
	 * The path of the rows the handler takes, or null for the repeat element path the parser is
	 * set to.
	 */
	default String getRootPath() {
		return null;
	}
}
