package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine the JDBC classes run statements through (the connection's DataProvider). A SELECT
 * goes: its parameters are bound; rewrite passes run (rewrite); its table source is planned by
 * PagedQueryFilter, which pushes WHERE, ORDER BY and paging into the request, and read by a
 * TableScan running the table's script (from); then what the request did not do is computed on
 * the rows: the WHERE, ORDER BY, the select list, OFFSET and LIMIT, and the MaxRows cap (query).
 * The metadata calls answer from the scripts: the table list (listTables), a table's columns and
 * keys, and the procedures of the .RSB scripts.
 * Joins, grouping, calls, subqueries, DISTINCT and UNION go to SelectRunner (run).
 */
public class QueryEngine implements DataProvider {
	private final DataConnection connection;

	public QueryEngine(DataConnection connection) {
		this.connection = connection;
	}

	public DataConnection getConnection() {
		return connection;
	}

	@Override
	public QueryStatement prepareQuery(QueryDefinition definition) throws Exception {
		return new QueryStatement(ParserUtil.parse(definition.getSql()), definition.getOptions());
	}

	@Override
	public ResultCursor executeQuery(QueryStatement statement, QueryParameters parameters, int row_index) throws Exception {
		SqlStatement sql = (SqlStatement) statement.getNode();
		for (ValueNode parameter : sql.getParameters()) {
			// Only parameters with a positive index are bound; the others are left as the parser
			// made them.
			if (parameter.getIndex() > 0) {
				// Without a QueryParameters object every numbered parameter counts as unset, so
				// the statement fails here.
				Value value = parameters == null ? null : parameters.get(row_index, parameter.getIndex());
				if (value == null) {
					throw ErrorFactory.create(393220, ErrorCategory.SQL, "No value was given for parameter {0}.", parameter.getIndex());
				}
				// Binding changes the node in the statement's tree, so each run binds every
				// numbered parameter again and overwrites the values of the run before.
				parameter.bind(value);
			}
		}
		// Options set on the statement replace the connection's settings whole; they are not
		// merged.
		PropertySet options = statement.getOptions() != null ? statement.getOptions() : connection.getConfig();
		if (sql instanceof SelectStatement) {
			return new QueryCursor(query((SelectStatement) sql, options));
		}
		if (sql instanceof InsertStatement || sql instanceof UpdateStatement || sql instanceof DeleteStatement) {
			return new QueryCursor(write(sql));
		}
		if (sql instanceof RoutineStatement) {
			return new QueryCursor(new ProcedureCall(connection, (RoutineStatement) sql));
		}
		if (sql instanceof DropSchemaStatement) {
			return new QueryCursor(dropSchema((DropSchemaStatement) sql));
		}
		throw ErrorFactory.create(393220, ErrorCategory.SQL, "The SQL statement '{0}' is not supported.", new StatementDescriber(sql).typeName());
	}

	/**
	 * The rows of a SELECT.
	 */
	RowStream query(SelectStatement select, PropertySet options) throws SchemaException {
		select = rewrite(select);
		// A MaxRows that is not set gives -1, which limit takes as no cap.
		return run(select, options, SystemSettings.toInt(options.getProperty("MaxRows"), -1));
	}

	/**
	 * The rows of a SELECT whose rewrite passes have run, at most maxRows of them (none below 0).
	 * What the steps here do not compute (see SelectRunner.isNeeded), SelectRunner does.
	 */
	RowStream run(SelectStatement select, PropertySet options, int maxRows) throws SchemaException {
		// Joins, grouping, subqueries and the like leave this method here, before any table is
		// planned or read.
		if (SelectRunner.isNeeded(select)) {
			return new SelectRunner(this, options).rows(select, maxRows);
		}
		DataStatementConfig settings = DataStatementConfig.newBuilder(options).build();
		QueryPlan plan = plan(select);
		RowStream rows = from(select, settings);
		// The cast holds because from always gives a TableScan. Even when the request sorts, a
		// scan that readsPerValue still has its rows sorted here.
		boolean sort = !plan.isOrderPushed() || ((TableScan) rows).readsPerValue();
		// The WHERE runs on the table's rows before projection, so it can test columns the select
		// list leaves out.
		if (plan.getClientWhere() != null) {
			rows = where(rows, plan.getClientWhere());
		}
		// The stars are expanded against the unprojected fields, so t.* gives the table's own
		// columns.
		List<SelectItem> items = selectList(select, rows.getFields());
		// Sorting comes before projection so an ORDER BY can name columns that are not selected;
		// items let it use select list aliases and positions.
		if (!select.getOrderBy().isEmpty() && sort) {
			rows = orderBy(rows, select.getOrderBy(), items);
		}
		rows = project(rows, items);
		// OFFSET and LIMIT come last, so they count rows that are already filtered and sorted. An
		// evaluator with no fields cannot read a column, so only literals and bound parameters
		// work there.
		return limit(rows, select, maxRows, new ExpressionEvaluator(new FieldInfo[0]));
	}

	/**
	 * The rewrite passes (QueryVisitor) that bring a query to the form the steps of query compute
	 * run here, before planning.
	 */
	SelectStatement rewrite(SelectStatement select) throws SchemaException {
		// The passes change the statement in place; the same object is returned.
		new QueryVisitor(new FunctionTable(), new QueryContext(connection, new TargetTable(select))).rewrite(select);
		return select;
	}

	/**
	 * What the request carries of a SELECT on one table, and what is left for the rows.
	 */
	QueryPlan plan(SelectStatement select) throws SchemaException {
		// The returned script is not kept here.
		SettingsParser.loadMetadata(connection, select.getTableName());
		PagedQueryFilter planner = new PagedQueryFilter();
		// prepare expects both fields to be set before it runs.
		planner.connection = connection;
		planner.queryContext = new QueryContext(connection, new TargetTable(select));
		return planner.prepare(select);
	}

	/**
	 * The rows of the SELECT's table source.
	 */
	RowStream from(SelectStatement select, DataStatementConfig settings) throws SchemaException {
		return new TableScan(connection, connection.getTable(select.getTableName()), select, settings);
	}

	RowStream where(RowStream rows, Condition condition) {
		ExpressionEvaluator evaluator = new ExpressionEvaluator(rows.getFields());
		return new Stage(rows, rows.getFields()) {
			@Override
			public Object[] next() throws SchemaException {
				Object[] row;
				// Only a TRUE result keeps a row; a FALSE or NULL result skips it. The loop ends
				// when the input gives null.
				while ((row = input.next()) != null && !Boolean.TRUE.equals(evaluator.test(condition, row))) {
				}
				return row;
			}
		};
	}

	/**
	 * The select list with each * (or t.*) replaced by the columns it stands for.
	 */
	List<SelectItem> selectList(SelectStatement select, FieldInfo[] fields) throws SchemaException {
		List<SelectItem> items = new ArrayList<SelectItem>();
		for (SelectItem item : select.getSelectItems()) {
			if (item instanceof Star) {
				String qualifier = item.getTable() != null ? item.getTable().getName() : null;
				for (FieldInfo field : fields) {
					// Input-only fields are left out of a star. A qualifier matches a field's
					// alias or its table name, ignoring case.
					if (!field.isInput() && (qualifier == null || qualifier.equalsIgnoreCase(field.getAlias()) || qualifier.equalsIgnoreCase(field.getTableName()))) {
						// The reference goes through the field's alias so that project can find
						// the column with indexOf.
						items.add(new ColumnReference(TableSource.named(field.getAlias()).build(), field.getColumnName()));
					}
				}
			} else {
				items.add(item);
			}
		}
		// An empty list is refused only when the source has fields. A qualified star that matches
		// no field can cause it.
		if (items.isEmpty() && fields.length > 0) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The select list names no column.");
		}
		return items;
	}

	/**
	 * Sorts the rows; an ORDER BY item may be a select list alias or position.
	 */
	RowStream orderBy(RowStream rows, ItemList<SortItem> order, List<SelectItem> items) throws SchemaException {
		ExpressionEvaluator evaluator = new ExpressionEvaluator(rows.getFields());
		List<Expression> keys = SelectRunner.sortExpressions(order, items);
		List<Object[]> sorted = new ArrayList<Object[]>();
		// Every input row is read into memory before the first row is given.
		for (Object[] row; (row = rows.next()) != null;) {
			// The sort keys go first and the row goes last. For ORDER BY a, b the layout is [a, b,
			// row].
			Object[] keyed = new Object[order.size() + 1];
			for (int i = 0; i < order.size(); i++) {
				keyed[i] = evaluator.evaluate(keys.get(i), row);
			}
			keyed[order.size()] = row;
			sorted.add(keyed);
		}
		// List.sort is stable, so rows with equal keys keep the order the input gave them.
		sorted.sort((a, b) -> compareKeys(a, b, order));
		return new Stage(rows, rows.getFields()) {
			private int next;

			@Override
			public Object[] next() {
				return next < sorted.size() ? (Object[]) sorted.get(next++)[order.size()] : null;
			}
		};
	}

	/**
	 * Orders two rows by their sort keys, the first ones of each (NULL first, each as its ORDER BY
	 * item asks).
	 */
	static int compareKeys(Object[] a, Object[] b, ItemList<SortItem> order) {
		for (int i = 0; i < order.size(); i++) {
			// NULL compares lowest, and DESC negates the result. ASC gives null, 1, 2 and DESC
			// gives 2, 1, null.
			int c = a[i] == null ? (b[i] == null ? 0 : -1) : b[i] == null ? 1 : ExpressionEvaluator.compare(a[i], b[i]);
			if (c != 0) {
				return order.get(i).order() == SortOrder.Desc ? -c : c;
			}
		}
		return 0;
	}

	/**
	 * The rows of the select list; a column keeps its table's type, a computed value is text, a
	 * number or a boolean as its kind says.
	 */
	RowStream project(RowStream rows, List<SelectItem> items) throws SchemaException {
		ExpressionEvaluator evaluator = new ExpressionEvaluator(rows.getFields());
		FieldInfo[] fields = new FieldInfo[items.size()];
		for (int i = 0; i < fields.length; i++) {
			SelectItem item = items.get(i);
			String label = item.getLabel();
			// An ExpressionColumn's type is taken from the expression it wraps.
			Expression e = item instanceof ExpressionColumn ? ((ExpressionColumn) item).getExpression() : item;
			if (e instanceof ColumnReference) {
				fields[i] = rows.getFields()[evaluator.indexOf((ColumnReference) e)].withLabel(label);
			} else {
				// A condition is typed BOOLEAN. Arithmetic and numeric literals are DECIMAL, but
				// || concatenation is VARCHAR, and so is anything else. For example, a + 1 is
				// DECIMAL and a || 'x' is VARCHAR.
				int type = e instanceof Condition ? java.sql.Types.BOOLEAN
						: e instanceof BinaryExpression && !((BinaryExpression) e).getOperator().equals("||") ? java.sql.Types.DECIMAL
						: e instanceof ValueNode && ((ValueNode) e).source().getType() == ValueType.NUMBER ? java.sql.Types.DECIMAL
						: java.sql.Types.VARCHAR;
				fields[i] = new FieldInfo(label, null, null, null, type);
			}
		}
		return new Stage(rows, fields) {
			@Override
			public Object[] next() throws SchemaException {
				Object[] row = input.next();
				if (row == null) {
					return null;
				}
				Object[] values = new Object[items.size()];
				for (int i = 0; i < values.length; i++) {
					values[i] = evaluator.evaluate(items.get(i), row);
				}
				return values;
			}
		};
	}

	/**
	 * Skips the SELECT's OFFSET rows and gives at most its LIMIT rows, and at most maxRows (below 0
	 * none), the numbers computed by the evaluator; the stream is closed once the rows are given.
	 */
	static RowStream limit(RowStream rows, SelectStatement select, int maxRows, ExpressionEvaluator evaluator) throws SchemaException {
		int offset = number(select.getOffset(), 0, evaluator);
		int limit = number(select.getLimit(), -1, evaluator);
		// A negative count means no cap. With LIMIT 10 and MaxRows 5 the count is 5. With no LIMIT
		// and MaxRows 5 it is 5. With LIMIT 10 and MaxRows -1 it is 10.
		int count = limit < 0 ? maxRows : maxRows <= 0 ? limit : Math.min(limit, maxRows);
		// With nothing to skip and no cap, the rows pass through without a stage.
		if (offset <= 0 && count < 0) {
			return rows;
		}
		return new Stage(rows, rows.getFields()) {
			private int skipped;
			private int given;

			@Override
			public Object[] next() throws SchemaException {
				// The OFFSET rows are skipped on the first call only, because skipped keeps its
				// count. If the input ends during the skip, no rows are given.
				for (; skipped < offset; skipped++) {
					if (input.next() == null) {
						return null;
					}
				}
				// Once the count is reached, the input is closed without reading another row, so
				// the source can stop early.
				if (count >= 0 && given >= count) {
					input.close();
					return null;
				}
				Object[] row = input.next();
				given++;
				return row;
			}
		};
	}

	/**
	 * The whole number a LIMIT or OFFSET gives (a literal or a bound parameter), or the default.
	 */
	private static int number(Expression e, int defaultValue, ExpressionEvaluator evaluator) throws SchemaException {
		// The expression is evaluated against an empty row, so a column reference cannot be given
		// a value.
		Object value = e == null ? null : evaluator.evaluate(e, new Object[0]);
		try {
			// The value is read through its text. "10" and "10.0" give 10, while "2.5" or a number
			// beyond int range fails. A negative LIMIT means no limit, and a negative OFFSET skips
			// nothing.
			return value == null ? defaultValue : new java.math.BigDecimal(value.toString()).intValueExact();
		} catch (ArithmeticException | NumberFormatException ex) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "LIMIT and OFFSET take whole numbers, not '{0}'.", value);
		}
	}

	/**
	 * A step of a query that computes its rows from those of the step before.
	 */
	abstract static class Stage implements RowStream {
		protected final RowStream input;
		private final FieldInfo[] fields;

		Stage(RowStream input, FieldInfo[] fields) {
			this.input = input;
			this.fields = fields;
		}

		@Override
		public FieldInfo[] getFields() {
			return fields;
		}

		@Override
		public void close() {
			// Closing a stage closes the whole chain of steps before it.
			input.close();
		}
	}

	/**
	 * Runs an INSERT, UPDATE or DELETE through the POST, MERGE or DELETE block of its table's
	 * script; a table whose script has no such block refuses it. The rows are the Ids of the rows
	 * written, one for each.
	 */
	RowStream write(SqlStatement statement) throws SchemaException {
		String kind = new StatementDescriber(statement).typeName().toUpperCase();
		// executeQuery passes only INSERT, UPDATE and DELETE here. Any other kind would fall to
		// DELETE.
		String method = kind.equals("INSERT") ? "POST" : kind.equals("UPDATE") ? "MERGE" : "DELETE";
		JsonDocument table = (JsonDocument) SettingsParser.loadMetadata(connection, statement.getTableName());
		if (!table.hasMethod(method)) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The table '{0}' does not support {1}.", statement.getTableName(), kind);
		}
		// A multi-row VALUES list is refused because each run of the script writes a single row.
		if (statement instanceof InsertStatement && ((InsertStatement) statement).getRows().size() > 1) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "An INSERT writes one row; a batch writes several.");
		}
		// Writes run with the connection's settings, not the statement's options.
		ExecutionContext context = new ExecutionContext(connection, table, new RequestStatement(connection.getConfig(), connection, statement));
		context.setParameter("Table", statement.getTableName());
		List<Object[]> rows = new ArrayList<Object[]>();
		// Each row the script emits adds its Id, in the order they come.
		context.setSink(row -> rows.add(new Object[] { row.getValue("Id") }));
		ScriptRunner.run(table, method, context);
		// The result has one column, typed from the table's Id column.
		FieldInfo[] fields = { FieldInfo.of(table.column("Id"), statement.getTableName(), statement.getTableName()) };
		return new RowList(fields, rows);
	}

	/**
	 * The catalog and the schema the driver reports, which hold all its tables and procedures:
	 * the name of its schema set.
	 */
	public static final String CATALOG = "SurveyMonkey";
	public static final String SCHEMA = "SurveyMonkey";

	/**
	 * DROP SCHEMA of the driver's schema drops the scripts the connection has read of it; they
	 * are read again from the built-in set when next used. It gives no rows.
	 */
	RowStream dropSchema(DropSchemaStatement drop) throws SchemaException {
		// The name is compared ignoring case, and only the driver's one schema can be dropped.
		if (!SCHEMA.equalsIgnoreCase(drop.getName())) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The schema '{0}' does not exist.", drop.getName());
		}
		connection.clearTables();
		return new RowList(new FieldInfo[0], new ArrayList<Object[]>());
	}

	@Override
	public CatalogInfo[] getCatalogs(String datasource) {
		// Every argument is ignored; there is always exactly one catalog.
		return new CatalogInfo[] { new CatalogInfo(CATALOG) };
	}

	@Override
	public SchemaInfo[] getSchemas(String datasource, String catalog, String schema) {
		return new SchemaInfo[] { new SchemaInfo(CATALOG, SCHEMA) };
	}

	@Override
	public TableInfo[] getTables(String datasource, String catalog, String schema, int table_type) throws SchemaException {
		List<TableInfo> tables = new ArrayList<TableInfo>();
		for (TableInfo table : listTables()) {
			// A table_type of 0 lists every table. Otherwise it is a bit mask matched against each
			// table's kind.
			if (table_type == 0 || (table.getKind() & table_type) != 0) {
				tables.add(table);
			}
		}
		return tables.toArray(new TableInfo[0]);
	}

	/**
	 * The table list: the tables and views of SchemaCatalog's rows, with the internal scripts as
	 * the engine reads them (ContactsInternal is the table Contacts; QuestionsInternal and
	 * ResponsesInternal are read for the per-survey tables), then the per-survey tables.
	 */
	List<TableInfo> listTables() throws SchemaException {
		List<TableInfo> tables = new ArrayList<TableInfo>();
		for (String[] row : SchemaCatalog.forSurveyMonkey().getTableRows()) {
			java.util.Map<String, String> values = new java.util.HashMap<String, String>();
			// row[0] is the type and name/value pairs follow from index 1; an unpaired last entry
			// is ignored. For example, {"TABLE", "title", "X"} gives the table X of type TABLE.
			for (int i = 1; i + 1 < row.length; i += 2) {
				values.put(row[i], row[i + 1]);
			}
			String name = values.get("title");
			// Internal scripts are left out, except ContactsInternal, which is listed under the
			// name Contacts.
			if (SystemSettings.toBoolean(values.get("other:isinternal"), false)) {
				if (!name.equalsIgnoreCase("ContactsInternal")) {
					continue;
				}
				name = "Contacts";
			}
			tables.add(new TableInfo(name, row[0], values));
		}
		tables.addAll(surveyTables());
		return tables;
	}

	/**
	 * The per-survey tables, <Survey>_Responses and <Survey>_Questions, for the table list: views
	 * of the connection's surveys.
	 */
	List<TableInfo> surveyTables() throws SchemaException {
		List<TableInfo> tables = new ArrayList<TableInfo>();
		for (TableInfo table : connection.getSurveyTables().values()) {
			// Survey tables are listed as VIEW, with no attributes.
			tables.add(new TableInfo(table.getName(), "VIEW", java.util.Collections.<String, String>emptyMap()));
		}
		return tables;
	}

	@Override
	public ColumnInfo[] getColumns(String datasource, String catalog, String schema, String table) throws SchemaException {
		JsonDocument script = connection.getTable(table);
		// An unknown table gives no columns rather than an error.
		return script == null ? new ColumnInfo[0] : script.getColumns().toArray(new ColumnInfo[0]);
	}

	/**
	 * The columns marked key="true", in the table's order.
	 */
	@Override
	public KeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws SchemaException {
		List<KeyInfo> keys = new ArrayList<KeyInfo>();
		for (ColumnInfo column : getColumns(null, catalog, schema, table)) {
			if (SystemSettings.toBoolean(column.getAttribute("key"), false)) {
				// Key sequence numbers are 1-based and follow the table's column order.
				keys.add(new KeyInfo(table, column.getName(), keys.size() + 1, null, null));
			}
		}
		return keys.toArray(new KeyInfo[0]);
	}

	/**
	 * The columns with references="Table.Column".
	 */
	@Override
	public KeyInfo[] getForeignKeys(String catalog, String schema, String table) throws SchemaException {
		List<KeyInfo> keys = new ArrayList<KeyInfo>();
		for (ColumnInfo column : getColumns(null, catalog, schema, table)) {
			// The text is split at the first dot only. "A.B.C" gives table A and column B.C. A
			// missing value or one without a dot is no key.
			String[] reference = SystemSettings.defaultIfEmpty(column.getAttribute("references"), "").split("\\.", 2);
			if (reference.length == 2) {
				keys.add(new KeyInfo(table, column.getName(), 1, reference[0], reference[1]));
			}
		}
		return keys.toArray(new KeyInfo[0]);
	}

	/**
	 * The procedures of the .RSB scripts that are not marked other:ishidden, by name.
	 */
	@Override
	public ProcedureInfo[] getProcedures(String datasource, String catalog, String schema) throws SchemaException {
		SchemaCatalog scripts = SchemaCatalog.forSurveyMonkey();
		List<ProcedureInfo> procedures = new ArrayList<ProcedureInfo>();
		for (String file : scripts.getSchemaFileNames()) {
			// The suffix test is case-sensitive, so a file ending in .rsb is not listed.
			if (file.endsWith(".RSB")) {
				JsonDocument script = new ParserBuilder().script(scripts.getSchemaFile(file)).build();
				if (!SystemSettings.toBoolean(script.getInfo().get("other:ishidden"), false)) {
					procedures.add(new ProcedureInfo(script));
				}
			}
		}
		// Procedures are sorted by name, ignoring case.
		procedures.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
		return procedures.toArray(new ProcedureInfo[0]);
	}
}
