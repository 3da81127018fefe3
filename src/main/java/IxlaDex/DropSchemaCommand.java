/*
 * Runs a drop-schema statement by preparing a query for the command's catalog and schema and
 * executing it. It then resets the schema cache if the connection property asks for it, and
 * afterExecute reports one affected row.
 */
package IxlaDex;

class DropSchemaCommand extends StatementCommand {

	@Override
	public ResultCursor execute() throws Exception {
		query = prepareQuery(getProvider(), new QueryDefinition(catalog, schema, null, null)); 
		ResultCursor result = getProvider().executeQuery(query, queryParameters, rowIndex);

		// Reset schema cache because DROP SCHEMA statement was executed.
		if (connection.getBoolean(ConnectionProperty.ResetSchemaCacheOnDDL, false)) {
			try {
				resetSchemaCache();
			} catch(Exception e) {
				// A failed cache reset is only logged, so the drop, which has already run, still
				// returns its result.
				connection.log(3, LogCategory.DDL, "Resetting cache in DROP SCHEMA statement is failed. Error: " + SystemSettings.messageOf(e));
			}
		}
		return result;
	}

    @Override
    public void afterExecute() throws Exception {
        super.afterExecute();

        // Set rowsAffected
        if (executed)
            setRowsAffected(1, "DROP SCHEMA");
    }
}
