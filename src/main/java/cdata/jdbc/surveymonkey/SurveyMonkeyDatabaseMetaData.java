/*
 * Answers a JDBC client's questions about the driver in two ways: fixed return values for the
 * capability and limit methods, and built result sets for the catalog methods. Each catalog method
 * runs its body through answer, which turns any failure into an SQLException. The body gathers
 * rows as Object arrays from the connection's provider, filtered with matches, and hands them with
 * a column spec string to result, which wraps them in a result set on a new statement. catalogName
 * and schemaName read the provider's first catalog and schema on every call, and tables and
 * procedures apply the catalog and schema checks the listing methods share.
 */
package cdata.jdbc.surveymonkey;

import IxlaDex.ColumnInfo;
import IxlaDex.ConnectionUtils;
import IxlaDex.FieldInfo;
import IxlaDex.KeyInfo;
import IxlaDex.OtherItem;
import IxlaDex.ProcedureInfo;
import IxlaDex.QueryCursor;
import IxlaDex.RowList;
import IxlaDex.SchemaException;
import IxlaDex.SystemSettings;
import IxlaDex.TableInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * What the driver and its data source are, for tools such as sqlline: names, version 26.0, the
 * quote of identifiers ("), and the plain answers about what the SQL of the driver supports
 * (forward-only, read-only results, no transactions). The catalog methods answer from the
 * connection's provider (its metadata cache): the tables, views, columns, keys and procedures of
 * the scripts, in the one catalog and schema the provider reports. Name patterns take % (any
 * text), _ (one character) and \ before either for itself, without regard to case.
 */
public class SurveyMonkeyDatabaseMetaData implements DatabaseMetaData, SurveyMonkeyWrapper {
	/**
	 * The connection whose provider supplies all catalog data and whose URL getURL reports; result
	 * also builds each result set's statement on it.
	 */
	private final SurveyMonkeyConnection connection;

	public SurveyMonkeyDatabaseMetaData(SurveyMonkeyConnection connection) {
		this.connection = connection;
	}

	/**
	 * Builds the exception rather than throwing it, so callers write throw unsupported(...) and
	 * the compiler sees the method end there.
	 */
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

	/**
	 * Of the four null-ordering answers only this one is true: nulls sort as lower than any value.
	 */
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

	/**
	 * Identifiers keep the case they are written in; since supportsMixedCaseIdentifiers is false,
	 * names are compared without regard to case, as matches does for patterns.
	 */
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

	/**
	 * The backslash here is the same escape that matches reads: before % or _ it makes that
	 * character literal.
	 */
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
		return true;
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

	/**
	 * In JDBC a zero maximum means the limit is unknown or there is none; each getMax method here
	 * answers so.
	 */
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

	/**
	 * TRANSACTION_NONE is the only level supportsTransactionIsolationLevel accepts, in line with
	 * supportsTransactions answering false.
	 */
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

	/**
	 * Lists each procedure from procedures in the provider's order; the name fills both
	 * PROCEDURE_NAME and SPECIFIC_NAME, and PROCEDURE_TYPE is always procedureResultUnknown.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			for (ProcedureInfo procedure : procedures(catalog, schemaPattern, procedureNamePattern)) {
				rows.add(new Object[] { catalogName(), schemaName(), procedure.getName(), null, null, null, procedure.getDescription(),
						(short) procedureResultUnknown, procedure.getName() });
			}
			// The :s suffix makes PROCEDURE_TYPE a SMALLINT column, which is why the value above
			// is cast to short.
			return result("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS PROCEDURE_TYPE:s SPECIFIC_NAME", rows);
		});
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			for (ProcedureInfo procedure : procedures(catalog, schemaPattern, procedureNamePattern)) {
				// Inputs and outputs are numbered apart, each from 1: parameters of kinds input,
				// output, input get positions 1, 1, 2.
				int inputs = 0;
				int outputs = 0;
				for (OtherItem parameter : procedure.getParameters()) {
					// Any kind other than "input" counts as an output and is reported as
					// procedureColumnResult.
					boolean input = parameter.getKind().equals("input");
					// Positions are counted before the name filter, so a row left after filtering
					// keeps its place among all parameters of its kind.
					int position = input ? ++inputs : ++outputs;
					if (matches(columnNamePattern, parameter.getName())) {
						FieldInfo field = FieldInfo.of(parameter, procedure.getName(), null);
						// The required attribute defaults to false, so a parameter without it is
						// reported as nullable.
						boolean required = SystemSettings.toBoolean(parameter.getAttribute("required"), false);
						// PRECISION and LENGTH both take the field's column size, RADIX is 10, and
						// the parameter's default attribute becomes COLUMN_DEF.
						rows.add(new Object[] { catalogName(), schemaName(), procedure.getName(), parameter.getName(),
								(short) (input ? procedureColumnIn : procedureColumnResult), field.getSqlType(), field.getTypeName(),
								field.getColumnSize(), field.getColumnSize(), null, (short) 10,
								(short) (required ? procedureNoNulls : procedureNullable), parameter.getDescription(),
								parameter.getAttribute("default"), null, null, null, position, required ? "NO" : "YES", procedure.getName() });
					}
				}
			}
			return result("PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE:s DATA_TYPE:i TYPE_NAME PRECISION:i LENGTH:i"
					+ " SCALE:s RADIX:s NULLABLE:s REMARKS COLUMN_DEF SQL_DATA_TYPE:i SQL_DATETIME_SUB:i CHAR_OCTET_LENGTH:i"
					+ " ORDINAL_POSITION:i IS_NULLABLE SPECIFIC_NAME", rows);
		});
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
		return answer(() -> {
			// kinds is a bit mask of TableInfo.TABLE and TableInfo.VIEW; type names other than
			// TABLE and VIEW add nothing.
			int kinds = 0;
			for (String type : types == null ? new String[0] : types) {
				kinds |= "TABLE".equalsIgnoreCase(type) ? TableInfo.TABLE : "VIEW".equalsIgnoreCase(type) ? TableInfo.VIEW : 0;
			}
			List<Object[]> rows = new ArrayList<Object[]>();
			// Because kinds 0 means every kind to the provider, a types array naming neither TABLE
			// nor VIEW must give no rows here. Example: {"SYSTEM TABLE"} gives kinds 0 and an
			// empty result, {"view"} gives VIEW only, and a null array gives all.
			if (types == null || kinds != 0) {
				for (TableInfo table : tables(catalog, schemaPattern, tableNamePattern, kinds)) {
					// REMARKS comes from the table's description value; the type and
					// self-reference columns stay null.
					rows.add(new Object[] { catalogName(), schemaName(), table.getName(), table.getType(), table.getValue("description"),
							null, null, null, null, null });
				}
			}
			return result("TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME SELF_REFERENCING_COL_NAME"
					+ " REF_GENERATION", rows);
		});
	}

	public ResultSet getSchemas() throws SQLException {
		// With no filters inCatalog and matches both pass, so the one schema is always listed.
		return getSchemas(null, null);
	}

	public ResultSet getCatalogs() throws SQLException {
		// One row: the first catalog the provider reports.
		return answer(() -> result("TABLE_CAT", List.<Object[]>of(new Object[] { catalogName() })));
	}

	public ResultSet getTableTypes() throws SQLException {
		// Only the two kinds that getTables can filter on are listed.
		return answer(() -> result("TABLE_TYPE", List.of(new Object[] { "TABLE" }, new Object[] { "VIEW" })));
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			// kinds 0 takes tables and views alike.
			for (TableInfo table : tables(catalog, schemaPattern, tableNamePattern, 0)) {
				// ORDINAL_POSITION counts every column of the table from 1 before the name filter,
				// so asking for only the third column still reports 3.
				int position = 0;
				for (ColumnInfo column : connection.getProvider().getColumns(null, catalogName(), schemaName(), table.getName())) {
					position++;
					if (matches(columnNamePattern, column.getName())) {
						FieldInfo field = FieldInfo.of(column, table.getName(), null);
						// A column whose key attribute is true is reported non-nullable
						// (columnNoNulls, IS_NULLABLE NO); any other column is nullable.
						boolean key = SystemSettings.toBoolean(column.getAttribute("key"), false);
						// NULLABLE is declared :i, so the constants stay int here, unlike the
						// short casts in getProcedureColumns. CHAR_OCTET_LENGTH is the column size
						// for VARCHAR columns only and null for others.
						rows.add(new Object[] { catalogName(), schemaName(), table.getName(), column.getName(), field.getSqlType(),
								field.getTypeName(), field.getColumnSize(), null, null, 10, key ? columnNoNulls : columnNullable,
								column.getDescription(), null, null, null, field.getSqlType() == Types.VARCHAR ? field.getColumnSize() : null,
								position, key ? "NO" : "YES", null, null, null, null, "NO", "NO" });
					}
				}
			}
			return result("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE:i TYPE_NAME COLUMN_SIZE:i BUFFER_LENGTH:i"
					+ " DECIMAL_DIGITS:i NUM_PREC_RADIX:i NULLABLE:i REMARKS COLUMN_DEF SQL_DATA_TYPE:i SQL_DATETIME_SUB:i"
					+ " CHAR_OCTET_LENGTH:i ORDINAL_POSITION:i IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE:s"
					+ " IS_AUTOINCREMENT IS_GENERATEDCOLUMN", rows);
		});
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
		// This and the other unsupported catalog methods throw SQLFeatureNotSupportedException
		// rather than return an empty result.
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
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			// schema goes through tables as a pattern, while table is compared by whole name
			// ignoring case; a null table takes the keys of every table.
			for (TableInfo info : tables(catalog, schema, null, 0)) {
				if (table == null || info.getName().equalsIgnoreCase(table)) {
					for (KeyInfo key : connection.getProvider().getPrimaryKeys(catalogName(), schemaName(), info.getName())) {
						rows.add(new Object[] { catalogName(), schemaName(), info.getName(), key.getColumn(), (short) key.getSequence(), null });
					}
				}
			}
			// Rows are ordered by COLUMN_NAME ignoring case, as JDBC asks for primary keys;
			// List.sort is stable, so equal names keep table order.
			rows.sort(Comparator.comparing((Object[] row) -> ((String) row[3]).toLowerCase()));
			// PK_NAME stays null in every row.
			return result("TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ:s PK_NAME", rows);
		});
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
		// The table is the referring side: keys defined on it, whatever table they point to.
		return foreignKeys(catalog, schema, table, null);
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
		// The table is the referred side: keys of any table that point to it.
		return foreignKeys(catalog, schema, null, table);
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
		throw unsupported("getCrossReference");
	}

	public ResultSet getTypeInfo() throws SQLException {
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			// Each name is turned into a FieldInfo through sqlTypeOf, so TYPE_NAME, DATA_TYPE and
			// PRECISION come from FieldInfo, not from this list.
			for (String xsType : new String[] { "boolean", "short", "int", "long", "float", "double", "decimal", "date", "time", "datetime", "string" }) {
				FieldInfo type = new FieldInfo(xsType, null, null, null, FieldInfo.sqlTypeOf(xsType));
				// Literals of VARCHAR, date, datetime and time types are quoted with '; numbers
				// and booleans take no quote. Example: "datetime" starts with "date" and gets
				// quotes, "decimal" does not.
				String quote = type.getSqlType() == Types.VARCHAR || xsType.startsWith("date") || xsType.equals("time") ? "'" : null;
				// Only VARCHAR types are case sensitive; every type is nullable and searchable,
				// with minimum and maximum scale 0.
				rows.add(new Object[] { type.getTypeName(), type.getSqlType(), type.getColumnSize(), quote, quote, null, (short) typeNullable,
						type.getSqlType() == Types.VARCHAR, (short) typeSearchable, false, false, false, xsType, (short) 0, (short) 0, null, null, 10 });
			}
			// Sorted by DATA_TYPE as JDBC asks; types with equal codes keep this list's order
			// since the sort is stable.
			rows.sort(Comparator.comparing((Object[] row) -> (Integer) row[1]));
			return result("TYPE_NAME DATA_TYPE:i PRECISION:i LITERAL_PREFIX LITERAL_SUFFIX CREATE_PARAMS NULLABLE:s CASE_SENSITIVE:b"
					+ " SEARCHABLE:s UNSIGNED_ATTRIBUTE:b FIXED_PREC_SCALE:b AUTO_INCREMENT:b LOCAL_TYPE_NAME MINIMUM_SCALE:s"
					+ " MAXIMUM_SCALE:s SQL_DATA_TYPE:i SQL_DATETIME_SUB:i NUM_PREC_RADIX:i", rows);
		});
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
		throw unsupported("getIndexInfo");
	}

	/**
	 * Only forward-only results are offered, and with supportsResultSetConcurrency only read-only
	 * ones.
	 */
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
		return true;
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
		return true;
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
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			// At most one row: the provider's schema, when the catalog argument admits it and its
			// name fits the pattern; otherwise the result is empty.
			if (inCatalog(catalog) && matches(schemaPattern, schemaName())) {
				rows.add(new Object[] { schemaName(), catalogName() });
			}
			return result("TABLE_SCHEM TABLE_CATALOG", rows);
		});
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

	/**
	 * A catalog method's result set, or its failure as an SQLException.
	 */
	private interface Answer {
		/**
		 * Declared to throw any exception so the bodies can call the provider directly; answer
		 * converts what comes out.
		 */
		ResultSet get() throws Exception;
	}

	/**
	 * Every failure in a body, checked or unchecked, goes through ConnectionUtils.wrap, so the
	 * catalog methods declare only SQLException.
	 */
	private static ResultSet answer(Answer answer) throws SQLException {
		try {
			return answer.get();
		} catch (Exception e) {
			throw ConnectionUtils.wrap(e);
		}
	}

	/**
	 * A result set of the rows under the columns, which are named by "NAME" for text, "NAME:i"
	 * for an INTEGER, "NAME:s" for a SMALLINT and "NAME:b" for a BOOLEAN.
	 */
	private ResultSet result(String columns, List<Object[]> rows) throws SQLException {
		// Names must be separated by single spaces; two spaces in a row would split into an empty
		// name.
		String[] names = columns.split(" ");
		FieldInfo[] fields = new FieldInfo[names.length];
		for (int i = 0; i < names.length; i++) {
			String[] name = names[i].split(":");
			// Example: "KEY_SEQ:s" gives SMALLINT, "TABLE_NAME" gives VARCHAR, and any suffix
			// other than i or s gives BOOLEAN.
			int type = name.length == 1 ? Types.VARCHAR : name[1].equals("i") ? Types.INTEGER : name[1].equals("s") ? Types.SMALLINT : Types.BOOLEAN;
			fields[i] = new FieldInfo(name[0], null, null, null, type);
		}
		// Each call builds a new statement on the connection to own the result set, whose rows are
		// read through a QueryCursor over a RowList of these fields.
		return new SurveyMonkeyResultSet(new SurveyMonkeyStatement(connection), new QueryCursor(new RowList(fields, rows)));
	}

	/**
	 * Whether the name matches the pattern (% any text, _ one character, \ before either for
	 * itself), without regard to case; a null pattern matches every name.
	 */
	static boolean matches(String pattern, String name) {
		if (pattern == null) {
			return true;
		}
		// The pattern becomes a regex one character at a time; every literal character is quoted,
		// so symbols such as . or ( in a name match only themselves.
		StringBuilder regex = new StringBuilder();
		for (int i = 0; i < pattern.length(); i++) {
			char c = pattern.charAt(i);
			// A backslash quotes the next character, whatever it is; a trailing backslash has no
			// next character and is taken literally. Example: "a\_b%" becomes a, a literal _, b,
			// then .*.
			if (c == '\\' && i + 1 < pattern.length()) {
				regex.append(Pattern.quote(String.valueOf(pattern.charAt(++i))));
			} else {
				regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
			}
		}
		// matches() needs the whole name to fit, and DOTALL lets % and _ cross line breaks.
		// Example: "sur%" matches "Surveys" but not "MySurveys".
		return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(name).matches();
	}

	private String catalogName() throws Exception {
		// Only the first catalog the provider lists is used; an empty list throws here, and answer
		// wraps that like any other failure.
		return connection.getProvider().getCatalogs(null)[0].getName();
	}

	private String schemaName() throws Exception {
		// Likewise only the first schema; both names are fetched anew on every call, once per row
		// in the listing methods.
		return connection.getProvider().getSchemas(null, null, null)[0].getName();
	}

	/**
	 * Whether a catalog argument admits the provider's catalog: null admits any, "" only objects
	 * without a catalog.
	 */
	private boolean inCatalog(String catalog) throws Exception {
		// The comparison ignores case, so any casing of the catalog's name admits it.
		return catalog == null || catalog.equalsIgnoreCase(catalogName());
	}

	/**
	 * The provider's tables of the kinds (0 for all) whose names match, ordered by type and name
	 * as getTables orders them.
	 */
	private List<TableInfo> tables(String catalog, String schemaPattern, String tableNamePattern, int kinds) throws Exception {
		List<TableInfo> tables = new ArrayList<TableInfo>();
		// The catalog and schema checks run once, before the provider is asked, so a schema
		// pattern that does not match gives an empty list without listing tables.
		if (inCatalog(catalog) && matches(schemaPattern, schemaName())) {
			for (TableInfo table : connection.getProvider().getTables(null, catalogName(), schemaName(), kinds)) {
				if (matches(tableNamePattern, table.getName())) {
					tables.add(table);
				}
			}
		}
		// Type first, then name ignoring case: the TABLE_TYPE, TABLE_NAME order JDBC asks of
		// getTables.
		tables.sort(Comparator.comparing(TableInfo::getType).thenComparing(TableInfo::getName, String.CASE_INSENSITIVE_ORDER));
		return tables;
	}

	/**
	 * Filters like tables but does not sort: procedures keep the provider's order.
	 */
	private List<ProcedureInfo> procedures(String catalog, String schemaPattern, String procedureNamePattern) throws Exception {
		List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
		if (inCatalog(catalog) && matches(schemaPattern, schemaName())) {
			for (ProcedureInfo procedure : connection.getProvider().getProcedures(null, catalogName(), schemaName())) {
				if (matches(procedureNamePattern, procedure.getName())) {
					procedures.add(procedure);
				}
			}
		}
		return procedures;
	}

	/**
	 * The foreign keys of the tables named foreignTable (null: all) that refer to the table named
	 * primaryTable (null: any), ordered by the referring table for exported keys and by the
	 * referred table for imported ones.
	 */
	private ResultSet foreignKeys(String catalog, String schema, String foreignTable, String primaryTable) throws SQLException {
		return answer(() -> {
			List<Object[]> rows = new ArrayList<Object[]>();
			// schema goes through tables as a pattern here too, while both table names are
			// compared whole, ignoring case.
			for (TableInfo table : tables(catalog, schema, null, 0)) {
				if (foreignTable == null || table.getName().equalsIgnoreCase(foreignTable)) {
					for (KeyInfo key : connection.getProvider().getForeignKeys(catalogName(), schemaName(), table.getName())) {
						if (primaryTable == null || key.getReferencedTable().equalsIgnoreCase(primaryTable)) {
							// Update and delete rules are always importedKeyNoAction and keys are
							// never deferrable; FK_NAME and PK_NAME stay null.
							rows.add(new Object[] { catalogName(), schemaName(), key.getReferencedTable(), key.getReferencedColumn(), catalogName(),
									schemaName(), table.getName(), key.getColumn(), (short) key.getSequence(), (short) importedKeyNoAction,
									(short) importedKeyNoAction, null, null, (short) importedKeyNotDeferrable });
						}
					}
				}
			}
			// Index 6 is FKTABLE_NAME and 2 is PKTABLE_NAME. Example: getExportedKeys passes
			// foreignTable null and sorts by referring table, getImportedKeys by referred table;
			// the stable sort keeps each table's keys in the provider's order.
			int order = foreignTable == null ? 6 : 2;
			rows.sort(Comparator.comparing((Object[] row) -> ((String) row[order]).toLowerCase()));
			return result("PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM FKTABLE_NAME FKCOLUMN_NAME"
					+ " KEY_SEQ:s UPDATE_RULE:s DELETE_RULE:s FK_NAME PK_NAME DEFERRABILITY:s", rows);
		});
	}
}
