package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine the JDBC classes run statements through (the connection's DataProvider). A SELECT
 * goes: its parameters are bound; rewrite passes run (rewrite); its table source is planned by
 * PagedQueryFilter, which pushes WHERE, ORDER BY and paging into the request, and read by a
 * TableScan running the table's script (from); then what the request did not do is computed on
 * the rows: the WHERE, ORDER BY, the select list, OFFSET and LIMIT, and the MaxRows cap (query).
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
			if (parameter.getIndex() > 0) {
				Value value = parameters == null ? null : parameters.get(row_index, parameter.getIndex());
				if (value == null) {
					throw ErrorFactory.create(393220, ErrorCategory.SQL, "No value was given for parameter {0}.", parameter.getIndex());
				}
				parameter.bind(value);
			}
		}
		PropertySet options = statement.getOptions() != null ? statement.getOptions() : connection.getConfig();
		if (sql instanceof SelectStatement) {
			return new QueryCursor(query((SelectStatement) sql, options));
		}
		throw ErrorFactory.create(393220, ErrorCategory.SQL, "The SQL statement '{0}' is not supported.", new StatementDescriber(sql).typeName());
	}

	/**
	 * The rows of a SELECT.
	 */
	RowStream query(SelectStatement select, PropertySet options) throws SchemaException {
		select = rewrite(select);
		return run(select, options, SystemSettings.toInt(options.getProperty("MaxRows"), -1));
	}

	/**
	 * The rows of a SELECT whose rewrite passes have run, at most maxRows of them (none below 0).
	 * What the steps here do not compute (see unsupported), and calls and subqueries, SelectRunner
	 * does.
	 */
	RowStream run(SelectStatement select, PropertySet options, int maxRows) throws SchemaException {
		if (SelectRunner.isNeeded(select)) {
			return new SelectRunner(this, options).rows(select, maxRows);
		}
		DataStatementConfig settings = DataStatementConfig.newBuilder(options).build();
		QueryPlan plan = plan(select);
		RowStream rows = from(select, settings);
		if (plan.getClientWhere() != null) {
			rows = where(rows, plan.getClientWhere());
		}
		List<SelectItem> items = selectList(select, rows.getFields());
		if (!select.getOrderBy().isEmpty() && !plan.isOrderPushed()) {
			rows = orderBy(rows, select.getOrderBy(), items);
		}
		rows = project(rows, items);
		return limit(rows, number(select.getOffset(), 0), number(select.getLimit(), -1), maxRows);
	}

	/**
	 * The rewrite passes (QueryVisitor) that bring a query to the form the steps of query compute
	 * run here, before planning.
	 */
	SelectStatement rewrite(SelectStatement select) throws SchemaException {
		new QueryVisitor(new FunctionTable(), new QueryContext(connection, new TargetTable(select))).rewrite(select);
		return select;
	}

	/**
	 * What the steps of run cannot compute in a SELECT, or null.
	 */
	static String unsupported(SelectStatement select) {
		return select instanceof UnionStatement ? "UNION"
				: select.getFrom() == null ? "A SELECT without FROM"
				: select.getFrom().getStatement() != null ? "A subquery in FROM"
				: select.getFrom().hasJoins() ? "JOIN"
				: !select.getGroupBy().isEmpty() || select.hasHaving() ? "GROUP BY and HAVING"
				: select.isDistinct() ? "SELECT DISTINCT" : null;
	}

	/**
	 * What the request carries of a SELECT on one table, and what is left for the rows.
	 */
	QueryPlan plan(SelectStatement select) throws SchemaException {
		SettingsParser.loadMetadata(connection, select.getTableName());
		PagedQueryFilter planner = new PagedQueryFilter();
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
					if (qualifier == null || qualifier.equalsIgnoreCase(field.getAlias()) || qualifier.equalsIgnoreCase(field.getTableName())) {
						items.add(new ColumnReference(TableSource.named(field.getAlias()).build(), field.getColumnName()));
					}
				}
			} else {
				items.add(item);
			}
		}
		if (items.isEmpty()) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The select list names no column.");
		}
		return items;
	}

	/**
	 * Sorts the rows; an ORDER BY item may be a select list alias or position.
	 */
	RowStream orderBy(RowStream rows, ItemList<SortItem> order, List<SelectItem> items) throws SchemaException {
		ExpressionEvaluator evaluator = new ExpressionEvaluator(rows.getFields());
		List<Object[]> sorted = new ArrayList<Object[]>();
		for (Object[] row; (row = rows.next()) != null;) {
			Object[] keyed = new Object[order.size() + 1];
			for (int i = 0; i < order.size(); i++) {
				keyed[i] = evaluator.evaluate(sortExpression(order.get(i).getExpression(), items), row);
			}
			keyed[order.size()] = row;
			sorted.add(keyed);
		}
		sorted.sort((a, b) -> {
			for (int i = 0; i < order.size(); i++) {
				int c = a[i] == null ? (b[i] == null ? 0 : -1) : b[i] == null ? 1 : ExpressionEvaluator.compare(a[i], b[i]);
				if (c != 0) {
					return order.get(i).order() == SortOrder.Desc ? -c : c;
				}
			}
			return 0;
		});
		return new Stage(rows, rows.getFields()) {
			private int next;

			@Override
			public Object[] next() {
				return next < sorted.size() ? (Object[]) sorted.get(next++)[order.size()] : null;
			}
		};
	}

	private static Expression sortExpression(Expression e, List<SelectItem> items) throws SchemaException {
		if (e instanceof ValueNode && ((ValueNode) e).getValue() != null && ((ValueNode) e).getValue().getType() == ValueType.NUMBER) {
			int position = Integer.parseInt(((ValueNode) e).getValue().getText());
			if (position < 1 || position > items.size()) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "ORDER BY {0} names no column of the select list.", position);
			}
			return items.get(position - 1);
		}
		if (e instanceof ColumnReference && ((ColumnReference) e).getTable() == null) {
			for (SelectItem item : items) {
				if (item.hasAlias() && item.getAlias().equalsIgnoreCase(((ColumnReference) e).getName())) {
					return item;
				}
			}
		}
		return e;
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
			String label = item.hasAlias() ? item.getAlias() : item instanceof ColumnReference ? item.getName() : item.toString();
			Expression e = item instanceof ExpressionColumn ? ((ExpressionColumn) item).getExpression() : item;
			if (e instanceof ColumnReference) {
				fields[i] = rows.getFields()[evaluator.indexOf((ColumnReference) e)].withLabel(label);
			} else {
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
	 * Skips offset rows and gives at most limit rows, and at most maxRows (a limit or maxRows
	 * below 0 sets none); the stream is closed once the rows are given.
	 */
	RowStream limit(RowStream rows, int offset, int limit, int maxRows) {
		int count = limit < 0 ? maxRows : maxRows <= 0 ? limit : Math.min(limit, maxRows);
		if (offset <= 0 && count < 0) {
			return rows;
		}
		return new Stage(rows, rows.getFields()) {
			private int skipped;
			private int given;

			@Override
			public Object[] next() throws SchemaException {
				for (; skipped < offset; skipped++) {
					if (input.next() == null) {
						return null;
					}
				}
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
	private static int number(Expression e, int defaultValue) throws SchemaException {
		if (e == null) {
			return defaultValue;
		}
		Object value = new ExpressionEvaluator(new FieldInfo[0]).evaluate(e, new Object[0]);
		try {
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
			input.close();
		}
	}
}
