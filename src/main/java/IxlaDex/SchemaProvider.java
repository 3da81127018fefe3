package IxlaDex;

/**
 * Gives the columns of a table that are known only at run time, such as those of a survey's tables.
 */
public interface SchemaProvider {
	/**
	 * Fails with SchemaException when the columns cannot be loaded.
	 */
	void loadSchema(ExecutionContext context) throws SchemaException;

	String getDescription();
}
