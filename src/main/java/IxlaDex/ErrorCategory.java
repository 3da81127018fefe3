package IxlaDex;

/**
 * The area an engine error comes from.
 */
public enum ErrorCategory {
	OAUTH,
	DATA_SOURCE,
	/**
	 * ExpressionEvaluator raises its errors under this category.
	 */
	SQL
}
