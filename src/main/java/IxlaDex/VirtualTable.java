package IxlaDex;

/**
 * A job that reads the rows of a table itself and hands them on through its context
 * (ExecutionContext.execute runs it).
 */
public interface VirtualTable {
	/**
	 * Rows go to the context, not back to the caller.
	 */
	void export(ExecutionContext context) throws SchemaException;
}
