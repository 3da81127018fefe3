package IxlaDex;

/**
 * The handler of a stored procedure that surveymonkeyadoExecuteOperation runs, under the names
 * ResponseUpdater gives it: execute does the procedure's work with the inputs the context holds,
 * and hands its outputs on through the context (setOutput, finish).
 */
public interface StatementHandler {
	/**
	 * Failures surface as SchemaException, the only checked exception execute may throw.
	 */
	void execute(ExecutionContext context) throws SchemaException;

	String getDescription();
}
