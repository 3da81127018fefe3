package IxlaDex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rows of one table for a SELECT: runs the GET block of the table's script page by page on a
 * download thread of the connection, and hands the pages over through an AsyncPageBuffer. Each page
 * after the first is the URL the page before gave (links.next, or what the handler set as the next
 * page). The values are the script's columns, in its order; a mirror column the API leaves empty
 * takes the value the query's WHERE sets it equal to. A key that is not found gives no rows unless
 * ThrowsKeyNotFound is set. The script's inputs (pseudo columns) are fields too: the WHERE's "input =
 * value" sets the parameter of the script and is the field's value where a row has none. An IN list
 * of values on a URL-parameter column that takes IN reads the table once for each value.
 */
class TableScan implements RowStream, PageProvider {
	/**
	 * Only this exact message is ignored, and only when IgnoreKeyNotFoundExceptions is set.
	 */
	private static final String KEY_NOT_FOUND = "A row with that key was not found";

	private final DataConnection connection;
	private final JsonDocument table;
	private final SelectStatement select;
	private final DataStatementConfig settings;
	private final FieldInfo[] fields;
	/**
	 * Keys compare without regard to case, as column names do.
	 */
	private final Map<String, String> mirrors = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, String> inputs = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final AsyncPageBuffer buffer;
	private final InListCondition in;
	/**
	 * The download thread sets this and next() reads it, hence volatile.
	 */
	private volatile Exception failure;
	private String nextPage;
	private List<RowReader> page;
	private int index;

	TableScan(DataConnection connection, JsonDocument table, SelectStatement select, DataStatementConfig settings) {
		this.connection = connection;
		this.table = table;
		this.select = select;
		this.settings = settings;
		TableSource from = select.getFrom();
		List<ColumnInfo> columns = new ArrayList<ColumnInfo>(table.getColumns());
		for (OtherItem item : table.getItems()) {
			// The identity check keeps only the first input of a name. An input that a column
			// already names adds no field.
			if (input(item.getName()) == item && table.getColumns().stream().noneMatch(c -> c.getName().equalsIgnoreCase(item.getName()))) {
				columns.add(item);
			}
		}
		fields = new FieldInfo[columns.size()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = FieldInfo.of(columns.get(i), from.getName(), from.getAlias());
		}
		// Mirrors, inputs and the IN list are set before the download starts, since the download
		// thread reads them.
		findMirrors(select.getWhere());
		in = urlParameterList(select.getWhere());
		buffer = new AsyncPageBuffer(0, connection);
		connection.download(this::download);
	}

	/**
	 * The values the WHERE's AND-ed comparisons "column = value" give the mirror columns and the
	 * script's inputs (which the script reads as its parameters).
	 */
	private void findMirrors(Expression where) {
		if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
			findMirrors(((LogicalExpression) where).getLeft());
			findMirrors(((LogicalExpression) where).getRight());
		} else if (where instanceof ComparisonCondition && !(where instanceof InListCondition)
				&& ((ComparisonCondition) where).getOperator() == ComparisonOperator.EQUAL
				&& ((ComparisonCondition) where).getLeft() instanceof ColumnReference
				&& ((ComparisonCondition) where).getRight() instanceof ValueNode) {
			ColumnInfo column = table.column(((ColumnReference) ((ComparisonCondition) where).getLeft()).getName());
			if (column != null && SystemSettings.toBoolean(column.getAttribute("other:mirror"), false)) {
				mirrors.put(column.getName(), ((ValueNode) ((ComparisonCondition) where).getRight()).source().getText());
			}
			OtherItem input = input(((ColumnReference) ((ComparisonCondition) where).getLeft()).getName());
			if (input != null) {
				inputs.put(input.getName(), ((ValueNode) ((ComparisonCondition) where).getRight()).source().getText());
			}
		}
	}

	@Override
	public void setNextPage(String url) {
		nextPage = url;
	}

	private void download() {
		try {
			// Each IN value gets its own SELECT, with the IN replaced by "column = value". The
			// rows of all values go into the one buffer.
			for (Expression value : in == null ? List.<Expression>of() : in.getValues()) {
				SelectStatement one = new SelectStatement(null);
				one.setFrom(select.getFrom());
				one.setSelectItems(select.getSelectItems());
				one.setOrderBy(select.getOrderBy());
				one.setWhere((Condition) replace(select.getWhere(), in, new ComparisonCondition(in.getLeft(), ComparisonOperator.EQUAL, value)));
				// The script's own spelling of the column is filled. The loop stops when the
				// reader has stopped.
				if (!download(one, table.column(((ColumnReference) in.getLeft()).getName()).getName(), ((ValueNode) value).source().getText())) {
					return;
				}
			}
			// Without an IN list, the SELECT is read once as it is.
			if (in == null) {
				download(select, null, null);
			}
		} catch (Exception e) {
			// The failure is kept for next() to throw once the pages run out.
			failure = e;
		} finally {
			// The buffer is always closed, so next() ends its wait whether or not the download
			// failed.
			buffer.close();
		}
	}

	/**
	 * Whether the table is read once for each value of an IN list, so that the rows are not in the
	 * order the request asks for.
	 */
	boolean readsPerValue() {
		return in != null;
	}

	/**
	 * Reads the rows of the SELECT page by page into the buffer, with the value as the column's
	 * where a row has none; false when the reader has stopped.
	 */
	private boolean download(SelectStatement select, String column, String value) throws Exception {
		RequestStatement request = new RequestStatement(connection.getConfig(), connection, select);
		String next = null;
		do {
			// Each page gets a fresh context, so the parameters are set again each time.
			ExecutionContext context = new ExecutionContext(connection, table, request);
			context.setParameter("Table", select.getTableName());
			inputs.forEach(context::setParameter);
			if (next != null) {
				context.setParameter("rows@next", next);
			}
			context.setService("pageprovider", this);
			List<RowReader> rows = new ArrayList<RowReader>();
			context.setSink(row -> {
				ResultRow copy = row.copy();
				// The IN value fills the column only where the row leaves it null.
				if (column != null && copy.getValue(column) == null) {
					copy.setValue(column, value);
				}
				rows.add(copy);
			});
			// Reset so that a URL from the page before is not taken again; the handler sets it
			// through setNextPage during the run.
			nextPage = null;
			try {
				ScriptRunner.run(table, "GET", context);
			} catch (SchemaException e) {
				// With the setting off or another message, the error ends the download and reaches
				// next().
				if (!settings.getIgnoreKeyNotFoundExceptions() || !KEY_NOT_FOUND.equals(e.getMessage())) {
					throw e;
				}
				// what was read of the error answer is no row
				rows.clear();
			}
			// The handler's URL comes first, then the first row's rows@next. A page with no rows
			// ends the paging.
			next = nextPage != null ? nextPage : rows.isEmpty() ? null : rows.get(0).getValue("rows@next");
			// offer gives false once the reader has stopped, which ends every remaining read.
			if (!buffer.offer(rows)) {
				return false;
			}
		} while (!SystemSettings.isNullOrEmpty(next));
		return true;
	}

	/**
	 * The WHERE's AND-ed "column IN (values)" on a URL-parameter column that takes IN, or null: the
	 * request is sent once for each value.
	 */
	private InListCondition urlParameterList(Expression where) {
		if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
			InListCondition in = urlParameterList(((LogicalExpression) where).getLeft());
			return in != null ? in : urlParameterList(((LogicalExpression) where).getRight());
		}
		// Only the IN operator with a column on the left qualifies.
		if (where instanceof InListCondition && ((InListCondition) where).getOperator() == ComparisonOperator.IN
				&& ((InListCondition) where).getLeft() instanceof ColumnReference) {
			InListCondition in = (InListCondition) where;
			ColumnInfo column = table.column(((ColumnReference) in.getLeft()).getName());
			for (Expression value : in.getValues()) {
				// A value that is not a literal leaves the IN to be handled as an ordinary
				// condition.
				if (!(value instanceof ValueNode)) {
					return null;
				}
			}
			if (column != null && SystemSettings.toBoolean(column.getAttribute("other:isURLParameter"), false)
					&& ("," + column.getAttribute("other:filteroperator") + ",").toUpperCase().contains(",IN,")) {
				return in;
			}
		}
		return null;
	}

	private static Expression replace(Expression where, Expression part, Expression by) {
		// The part is found by identity, not by equality.
		if (where == part) {
			return by;
		}
		if (where instanceof LogicalExpression) {
			LogicalExpression and = (LogicalExpression) where;
			// Every logical node down to the part is rebuilt; other nodes are shared with the
			// original WHERE.
			return new LogicalExpression(replace(and.getLeft(), part, by), and.getOperator(), replace(and.getRight(), part, by));
		}
		return where;
	}

	@Override
	public FieldInfo[] getFields() {
		return fields;
	}

	@Override
	public Object[] next() throws SchemaException {
		// The loop skips empty pages.
		while (page == null || index >= page.size()) {
			// The timeout is in seconds and poll takes milliseconds, e.g. 30 gives 30000.
			page = buffer.poll(settings.orTimeout(0) * 1000);
			index = 0;
			// No page ends the rows, unless the download failed, in which case that failure is
			// thrown.
			if (page == null) {
				if (failure != null) {
					throw ExceptionFactory.wrap(failure);
				}
				return null;
			}
		}
		RowReader row = page.get(index++);
		Object[] values = new Object[fields.length];
		for (int i = 0; i < fields.length; i++) {
			String name = fields[i].getColumnName();
			values[i] = row.getValue(name);
			// A missing value comes from a mirror first, then from an input.
			if (values[i] == null) {
				values[i] = mirrors.get(name);
			}
			if (values[i] == null) {
				values[i] = inputs.get(name);
			}
		}
		return values;
	}

	@Override
	public void close() {
		try {
			// A failing cancel is ignored, so close never throws.
			buffer.cancel();
		} catch (SchemaException e) {
			// cancelling only drops the pages
		}
	}

	/**
	 * The input of the script that has the name (not the "*" input that admits any name), or null.
	 */
	private OtherItem input(String name) {
		for (OtherItem item : table.getItems()) {
			// The kind must be exactly "input". The "*" input is never returned, even for the name
			// "*".
			if (item.getKind().equals("input") && !item.getName().equals("*") && item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}
}
