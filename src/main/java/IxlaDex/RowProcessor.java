package IxlaDex;

/**
 * Takes rows one at a time, such as those a request reads or those an op emits.
 */
public interface RowProcessor {
	/**
	 * Called once for each row, in the order the rows come.
	 */
	void process(ResultRow row) throws SchemaException;
}
