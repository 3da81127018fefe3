package IxlaDex;

/**
 * The handler of a stored procedure that surveymonkeyadoExecuteOperation runs: handle does the
 * procedure's work with the inputs the context holds, and hands its outputs on through the
 * context (setOutput, finish).
 */
public interface ActionHandler {
	void handle(ExecutionContext context) throws SchemaException;

	/**
	 * The path the handler answers under; "" for none.
	 */
	default String getRoutePath() {
		// An empty string rather than null, so callers need no null check.
		return "";
	}
}
