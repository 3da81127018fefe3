package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The ops of the system tables' scripts. sys_tables (surveymonkeyadoListViews), sys_tablecolumns
 * (surveymonkeyadoListColumns) and Sys_Indexes (coreListIndexes) list what the connection's
 * metadata cache gives, for the table the TableName input names or else for every table;
 * Sys_Connect (surveymonkeyadoTestConnection) makes one authorized call to the API, which fails
 * with the server's message when the connection does not work.
 */
final class SystemTables {
	private SystemTables() {
	}

	static void listViews(ExecutionContext context) throws SchemaException {
		try {
			// Every table the metadata cache lists gives one row; TableName is not used here.
			for (TableInfo table : context.getConnection().getMetadataCache().getTables(null, null, null, 0)) {
				ResultRow row = context.getOutput();
				row.setValue("Id", table.getName());
				row.setValue("CatalogName", QueryEngine.CATALOG);
				row.setValue("SchemaName", QueryEngine.SCHEMA);
				row.setValue("TableName", table.getName());
				// The column name TableType# is written as the script declares it.
				row.setValue("TableType#", table.getType());
				context.emitRow();
			}
		} catch (Exception e) {
			// Any failure, a metadata read included, leaves as what ExceptionFactory.wrap makes of
			// it.
			throw ExceptionFactory.wrap(e);
		}
	}

	static void listColumns(ExecutionContext context) throws SchemaException {
		try {
			for (String table : tableNames(context)) {
				for (ColumnInfo column : context.getConnection().getMetadataCache().getColumns(null, null, null, table)) {
					ResultRow row = context.getOutput();
					row.setValue("TableName", table);
					row.setValue("ColumnName", column.getName());
					// A missing or unreadable "key" attribute counts as false. The cell holds
					// "true" or "false".
					row.setValue("IsKey", String.valueOf(SystemSettings.toBoolean(column.getAttribute("key"), false)));
					// A column with no data type is listed as string.
					row.setValue("SystemDataType", SystemSettings.defaultIfEmpty(column.getDataType(), "string"));
					row.setValue("IsReadOnly", String.valueOf(SystemSettings.toBoolean(column.getAttribute("readonly"), false)));
					row.setValue("Description", column.getDescription());
					context.emitRow();
				}
			}
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * One row for each column of each table's primary key, the one index of a table.
	 */
	static void listIndexes(ExecutionContext context) throws SchemaException {
		try {
			for (String table : tableNames(context)) {
				for (ColumnInfo column : context.getConnection().getMetadataCache().getColumns(null, null, null, table)) {
					// Only key columns give rows, so a table with no key column gives none.
					if (SystemSettings.toBoolean(column.getAttribute("key"), false)) {
						ResultRow row = context.getOutput();
						row.setValue("IndexName", "PrimaryKey");
						row.setValue("ColumnName", column.getName());
						row.setValue("CatalogName", QueryEngine.CATALOG);
						row.setValue("SchemaName", QueryEngine.SCHEMA);
						row.setValue("TableName", table);
						row.setValue("IsUnique", "true");
						row.setValue("IsPrimary", "true");
						// As in listColumns, an empty data type is given as string.
						row.setValue("Type", SystemSettings.defaultIfEmpty(column.getDataType(), "string"));
						context.emitRow();
					}
				}
			}
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	/**
	 * The table the TableName input names, or every table of the list.
	 */
	private static List<String> tableNames(ExecutionContext context) throws Exception {
		List<String> names = new ArrayList<String>();
		// The TableName input is used as given, without checking it against the cache.
		if (context.getParameter("TableName") != null) {
			names.add(context.getParameter("TableName"));
		} else {
			for (TableInfo table : context.getConnection().getMetadataCache().getTables(null, null, null, 0)) {
				names.add(table.getName());
			}
		}
		return names;
	}

	static void testConnection(ExecutionContext context) throws SchemaException {
		// The request is built on the connection's configuration, with only the url set here.
		PropertySet request = new PropertySet(context.getConnection().getConfig());
		// One survey per page keeps the answer small; only whether the call succeeds matters.
		request.setValue("url", SurveyMonkeyQueryHandler.buildUrl(context.getConnection(), "/surveys?per_page=1"));
		// The body is read and dropped. A failing call throws, which is how a broken connection
		// shows.
		TokenRestDataSource.readResponseBody(TokenRestDataSource.createDataSource(request, null));
	}
}
