package cdata.jdbc.surveymonkey;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * What the driver and its data source are, for tools such as sqlline: names, version 26.0, the
 * quote of identifiers ("), and the plain answers about what the SQL of the driver supports
 * (forward-only, read-only results, no transactions). The catalog methods that give result sets
 * (getTables, getColumns, ...) are not supported by this version.
 */
public class SurveyMonkeyDatabaseMetaData implements DatabaseMetaData {
	private final SurveyMonkeyConnection connection;

	public SurveyMonkeyDatabaseMetaData(SurveyMonkeyConnection connection) {
		this.connection = connection;
	}

	private static SQLException unsupported(String method) {
		return new SQLFeatureNotSupportedException(method + " is not supported.");
	}

	public boolean allProceduresAreCallable() {
		return false;
	}

	public boolean allTablesAreSelectable() {
		return true;
	}

	public String getURL() {
		return connection.getUrl();
	}

	public String getUserName() {
		return "";
	}

	public boolean isReadOnly() {
		return false;
	}

	public boolean nullsAreSortedHigh() {
		return false;
	}

	public boolean nullsAreSortedLow() {
		return true;
	}

	public boolean nullsAreSortedAtStart() {
		return false;
	}

	public boolean nullsAreSortedAtEnd() {
		return false;
	}

	public String getDatabaseProductName() {
		return "SurveyMonkey";
	}

	public String getDatabaseProductVersion() {
		return "26.0";
	}

	public String getDriverName() {
		return "Acme JDBC Driver For SurveyMonkey";
	}

	public String getDriverVersion() {
		return "26.0";
	}

	public int getDriverMajorVersion() {
		return 26;
	}

	public int getDriverMinorVersion() {
		return 0;
	}

	public boolean usesLocalFiles() {
		return false;
	}

	public boolean usesLocalFilePerTable() {
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() {
		return false;
	}

	public boolean storesUpperCaseIdentifiers() {
		return false;
	}

	public boolean storesLowerCaseIdentifiers() {
		return false;
	}

	public boolean storesMixedCaseIdentifiers() {
		return true;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() {
		return false;
	}

	public boolean storesUpperCaseQuotedIdentifiers() {
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() {
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() {
		return true;
	}

	public String getIdentifierQuoteString() {
		return "\"";
	}

	public String getSQLKeywords() {
		return "";
	}

	public String getNumericFunctions() {
		return "";
	}

	public String getStringFunctions() {
		return "";
	}

	public String getSystemFunctions() {
		return "";
	}

	public String getTimeDateFunctions() {
		return "";
	}

	public String getSearchStringEscape() {
		return "\\";
	}

	public String getExtraNameCharacters() {
		return "";
	}

	public boolean supportsAlterTableWithAddColumn() {
		return false;
	}

	public boolean supportsAlterTableWithDropColumn() {
		return false;
	}

	public boolean supportsColumnAliasing() {
		return true;
	}

	public boolean nullPlusNonNullIsNull() {
		return true;
	}

	public boolean supportsConvert() {
		return false;
	}

	public boolean supportsConvert(int fromType, int toType) {
		return false;
	}

	public boolean supportsTableCorrelationNames() {
		return true;
	}

	public boolean supportsDifferentTableCorrelationNames() {
		return false;
	}

	public boolean supportsExpressionsInOrderBy() {
		return true;
	}

	public boolean supportsOrderByUnrelated() {
		return true;
	}

	public boolean supportsGroupBy() {
		return false;
	}

	public boolean supportsGroupByUnrelated() {
		return false;
	}

	public boolean supportsGroupByBeyondSelect() {
		return false;
	}

	public boolean supportsLikeEscapeClause() {
		return false;
	}

	public boolean supportsMultipleResultSets() {
		return false;
	}

	public boolean supportsMultipleTransactions() {
		return false;
	}

	public boolean supportsNonNullableColumns() {
		return true;
	}

	public boolean supportsMinimumSQLGrammar() {
		return true;
	}

	public boolean supportsCoreSQLGrammar() {
		return false;
	}

	public boolean supportsExtendedSQLGrammar() {
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() {
		return false;
	}

	public boolean supportsANSI92IntermediateSQL() {
		return false;
	}

	public boolean supportsANSI92FullSQL() {
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() {
		return false;
	}

	public boolean supportsOuterJoins() {
		return false;
	}

	public boolean supportsFullOuterJoins() {
		return false;
	}

	public boolean supportsLimitedOuterJoins() {
		return false;
	}

	public String getSchemaTerm() {
		return "schema";
	}

	public String getProcedureTerm() {
		return "procedure";
	}

	public String getCatalogTerm() {
		return "catalog";
	}

	public boolean isCatalogAtStart() {
		return true;
	}

	public String getCatalogSeparator() {
		return ".";
	}

	public boolean supportsSchemasInDataManipulation() {
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() {
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() {
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() {
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() {
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() {
		return false;
	}

	public boolean supportsCatalogsInProcedureCalls() {
		return false;
	}

	public boolean supportsCatalogsInTableDefinitions() {
		return false;
	}

	public boolean supportsCatalogsInIndexDefinitions() {
		return false;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() {
		return false;
	}

	public boolean supportsPositionedDelete() {
		return false;
	}

	public boolean supportsPositionedUpdate() {
		return false;
	}

	public boolean supportsSelectForUpdate() {
		return false;
	}

	public boolean supportsStoredProcedures() {
		return false;
	}

	public boolean supportsSubqueriesInComparisons() {
		return false;
	}

	public boolean supportsSubqueriesInExists() {
		return false;
	}

	public boolean supportsSubqueriesInIns() {
		return false;
	}

	public boolean supportsSubqueriesInQuantifieds() {
		return false;
	}

	public boolean supportsCorrelatedSubqueries() {
		return false;
	}

	public boolean supportsUnion() {
		return false;
	}

	public boolean supportsUnionAll() {
		return false;
	}

	public boolean supportsOpenCursorsAcrossCommit() {
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() {
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() {
		return false;
	}

	public boolean supportsOpenStatementsAcrossRollback() {
		return false;
	}

	public int getMaxBinaryLiteralLength() {
		return 0;
	}

	public int getMaxCharLiteralLength() {
		return 0;
	}

	public int getMaxColumnNameLength() {
		return 0;
	}

	public int getMaxColumnsInGroupBy() {
		return 0;
	}

	public int getMaxColumnsInIndex() {
		return 0;
	}

	public int getMaxColumnsInOrderBy() {
		return 0;
	}

	public int getMaxColumnsInSelect() {
		return 0;
	}

	public int getMaxColumnsInTable() {
		return 0;
	}

	public int getMaxConnections() {
		return 0;
	}

	public int getMaxCursorNameLength() {
		return 0;
	}

	public int getMaxIndexLength() {
		return 0;
	}

	public int getMaxSchemaNameLength() {
		return 0;
	}

	public int getMaxProcedureNameLength() {
		return 0;
	}

	public int getMaxCatalogNameLength() {
		return 0;
	}

	public int getMaxRowSize() {
		return 0;
	}

	public boolean doesMaxRowSizeIncludeBlobs() {
		return false;
	}

	public int getMaxStatementLength() {
		return 0;
	}

	public int getMaxStatements() {
		return 0;
	}

	public int getMaxTableNameLength() {
		return 0;
	}

	public int getMaxTablesInSelect() {
		return 0;
	}

	public int getMaxUserNameLength() {
		return 0;
	}

	public int getDefaultTransactionIsolation() {
		return Connection.TRANSACTION_NONE;
	}

	public boolean supportsTransactions() {
		return false;
	}

	public boolean supportsTransactionIsolationLevel(int level) {
		return level == Connection.TRANSACTION_NONE;
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() {
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() {
		return false;
	}

	public boolean dataDefinitionCausesTransactionCommit() {
		return false;
	}

	public boolean dataDefinitionIgnoredInTransactions() {
		return false;
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		throw unsupported("getProcedures");
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		throw unsupported("getProcedureColumns");
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		throw unsupported("getTables");
	}

	public ResultSet getSchemas() throws SQLException {
		throw unsupported("getSchemas");
	}

	public ResultSet getCatalogs() throws SQLException {
		throw unsupported("getCatalogs");
	}

	public ResultSet getTableTypes() throws SQLException {
		throw unsupported("getTableTypes");
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw unsupported("getColumns");
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		throw unsupported("getColumnPrivileges");
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw unsupported("getTablePrivileges");
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
		throw unsupported("getBestRowIdentifier");
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
		throw unsupported("getVersionColumns");
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
		throw unsupported("getPrimaryKeys");
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		throw unsupported("getImportedKeys");
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		throw unsupported("getExportedKeys");
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw unsupported("getCrossReference");
	}

	public ResultSet getTypeInfo() throws SQLException {
		throw unsupported("getTypeInfo");
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		throw unsupported("getIndexInfo");
	}

	public boolean supportsResultSetType(int type) {
		return type == ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) {
		return type == ResultSet.TYPE_FORWARD_ONLY && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public boolean ownUpdatesAreVisible(int type) {
		return false;
	}

	public boolean ownDeletesAreVisible(int type) {
		return false;
	}

	public boolean ownInsertsAreVisible(int type) {
		return false;
	}

	public boolean othersUpdatesAreVisible(int type) {
		return false;
	}

	public boolean othersDeletesAreVisible(int type) {
		return false;
	}

	public boolean othersInsertsAreVisible(int type) {
		return false;
	}

	public boolean updatesAreDetected(int type) {
		return false;
	}

	public boolean deletesAreDetected(int type) {
		return false;
	}

	public boolean insertsAreDetected(int type) {
		return false;
	}

	public boolean supportsBatchUpdates() {
		return false;
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
		throw unsupported("getUDTs");
	}

	public Connection getConnection() {
		return connection;
	}

	public boolean supportsSavepoints() {
		return false;
	}

	public boolean supportsNamedParameters() {
		return false;
	}

	public boolean supportsMultipleOpenResults() {
		return false;
	}

	public boolean supportsGetGeneratedKeys() {
		return false;
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		throw unsupported("getSuperTypes");
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		throw unsupported("getSuperTables");
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		throw unsupported("getAttributes");
	}

	public boolean supportsResultSetHoldability(int holdability) {
		return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public int getResultSetHoldability() {
		return ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public int getDatabaseMajorVersion() {
		return 26;
	}

	public int getDatabaseMinorVersion() {
		return 0;
	}

	public int getJDBCMajorVersion() {
		return 4;
	}

	public int getJDBCMinorVersion() {
		return 2;
	}

	public int getSQLStateType() {
		return sqlStateSQL;
	}

	public boolean locatorsUpdateCopy() {
		return false;
	}

	public boolean supportsStatementPooling() {
		return false;
	}

	public RowIdLifetime getRowIdLifetime() {
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		throw unsupported("getSchemas");
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() {
		return false;
	}

	public boolean autoCommitFailureClosesAllResultSets() {
		return false;
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw unsupported("getClientInfoProperties");
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		throw unsupported("getFunctions");
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
		throw unsupported("getFunctionColumns");
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		throw unsupported("getPseudoColumns");
	}

	public boolean generatedKeyAlwaysReturned() {
		return false;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	public boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
