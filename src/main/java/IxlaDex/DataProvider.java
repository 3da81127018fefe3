package IxlaDex;

/**
 * What the JDBC classes run statements through: prepareQuery reads a statement, executeQuery runs
 * it with the values of its parameters and gives its result. The metadata calls describe what the
 * connection has: its catalogs and schemas, its tables and views (all of them: callers pick by
 * name), a table's columns and keys, and its procedures. The datasource argument names the source
 * of a provider that has several; the lifecycle calls and the lookups a provider has nothing for
 * do nothing and give nothing.
 */
public interface DataProvider {
	/**
	 * The statement it gives is what executeQuery, describeQuery and closeQuery take.
	 */
	QueryStatement prepareQuery(QueryDefinition definition) throws Exception;

	/**
	 * Runs the statement with the row_index-th row of values for its parameters (0 for one run).
	 */
	ResultCursor executeQuery(QueryStatement statement, QueryParameters parameters, int row_index) throws Exception;

	CatalogInfo[] getCatalogs(String datasource) throws Exception;

	SchemaInfo[] getSchemas(String datasource, String catalog, String schema) throws Exception;

	/**
	 * The tables and views; table_type 0 for both, else TableInfo.TABLE and/or TableInfo.VIEW.
	 */
	TableInfo[] getTables(String datasource, String catalog, String schema, int table_type) throws Exception;

	/**
	 * The columns of a table, in order; none for a table that does not exist.
	 */
	ColumnInfo[] getColumns(String datasource, String catalog, String schema, String table) throws Exception;

	/**
	 * The columns of a table's primary key, in key order.
	 */
	KeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception;

	/**
	 * The columns of a table that refer to a column of another table.
	 */
	KeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception;

	/**
	 * The procedures that callers see; hidden ones are left out.
	 */
	ProcedureInfo[] getProcedures(String datasource, String catalog, String schema) throws Exception;

	/**
	 * The default lookups give empty arrays, never null, so callers may loop over them directly.
	 */
	default NamedStringList[] getNamedLists() throws Exception {
		return new NamedStringList[0];
	}

	default EventInfo[] getEvents(String datasource, String database, String table, String[] events) throws Exception {
		return new EventInfo[0];
	}

	default ColumnDescriptor[] getColumnDescriptors(String datasource, String catalog, String schema) throws Exception {
		return new ColumnDescriptor[0];
	}

	default ColumnDescriptor[] getRelatedColumnDescriptors(String datasource, String catalog, String schema) throws Exception {
		return new ColumnDescriptor[0];
	}

	/**
	 * What a statement would give without running it; null when the provider cannot tell.
	 */
	default QueryMetadata describeQuery(QueryStatement statement) throws Exception {
		return null;
	}

	/**
	 * Does nothing by default, so calling it more than once does no harm.
	 */
	default void closeQuery(QueryStatement statement) throws Exception {
	}

	/**
	 * A provider that does not override this always reports itself valid.
	 */
	default boolean isValid() throws Exception {
		return true;
	}

	default void cancel(boolean canceling) throws Exception {
	}

	/**
	 * The lifecycle defaults do nothing, so a provider overrides only the steps it needs.
	 */
	default void start() throws Exception {
	}

	default void stop() throws Exception {
	}

	default void reset() throws Exception {
	}

	/**
	 * The timeout is ignored unless a provider overrides this.
	 */
	default void setTimeout(int timeout) throws Exception {
	}

	default void connect() throws Exception {
	}

	default void disconnect() throws Exception {
	}

	default void refresh() throws Exception {
	}
}
