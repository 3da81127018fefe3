package IxlaDex;

/**
 * What the JDBC classes run statements through: prepareQuery reads a statement, executeQuery runs
 * it with the values of its parameters and gives its result.
 */
public interface DataProvider {
	QueryStatement prepareQuery(QueryDefinition definition) throws Exception;

	/**
	 * Runs the statement with the row_index-th row of values for its parameters (0 for one run).
	 */
	ResultCursor executeQuery(QueryStatement statement, QueryParameters parameters, int row_index) throws Exception;
}
