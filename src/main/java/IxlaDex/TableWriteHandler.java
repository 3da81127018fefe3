package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The ops surveymonkeyadoInsert, surveymonkeyadoUpdate and surveymonkeyadoDelete: sends the
 * INSERT, UPDATE or DELETE of the script's request as SqlRequestBuilder makes it, and emits one row
 * for each row written, with the Id the answer gives. An INSERT must give every column marked
 * other:isRequired; an UPDATE may set a read-only column only with AllowReadOnlyColumnsInUpdate.
 * An UPDATE or DELETE whose WHERE sets URL-parameter columns equal to values names its rows in the
 * request's URL; any other WHERE first selects the keys of the rows it matches, which are then
 * written one by one.
 */
public class TableWriteHandler extends SurveyMonkeyQueryHandler {

	/**
	 * Every value is checked before anything is sent, so a refused column fails the whole write
	 * with no request made. An INSERT, or a WHERE that names its rows by URL parameter, goes out
	 * as one request.
	 */
	public void write(ExecutionContext context) throws SchemaException {
		prepare(context.getRequest());
		SqlStatement target = parsedQuery.getTarget();
		JsonDocument table = context.getDocument();
		checkValues(target, table);
		Condition where = target.getWhere();
		if (target instanceof InsertStatement || namesRows(where)) {
			send(context, target);
			return;
		}
		// Keys and select items are added in the same order, so row[i] of the select's answer is
		// the value of keys.get(i).
		List<ColumnInfo> keys = new ArrayList<ColumnInfo>();
		SelectStatement select = new SelectStatement(null);
		select.setFrom(target.getFrom());
		select.setWhere(where);
		for (ColumnInfo column : table.getColumns()) {
			if (SystemSettings.toBoolean(column.getAttribute("key"), false) && SystemSettings.toBoolean(column.getAttribute("other:isURLParameter"), false)) {
				keys.add(column);
				select.getSelectItems().add(new ColumnReference(null, column.getName()));
			}
		}
		// All matching keys are read before the first write is sent, so no write runs while the
		// select's stream is still being read.
		List<Object[]> rows = new ArrayList<Object[]>();
		RowStream stream = new QueryEngine(connectionContext).query(select, connectionContext.getConfig());
		// The stream signals its end with null.
		for (Object[] row; (row = stream.next()) != null;) {
			rows.add(row);
		}
		// Each row's key replaces the WHERE on the shared statement. The finally puts the script's
		// WHERE back even when a send throws, so the statement is left as it was parsed.
		try {
			// When the select matches no rows, nothing is sent and no row is emitted.
			for (Object[] row : rows) {
				Condition key = null;
				// For key columns A and B this builds A = 'a' AND B = 'b', with values compared as
				// text. A null key value gives a ValueNode holding null.
				for (int i = 0; i < keys.size(); i++) {
					Condition equal = new ComparisonCondition(new ColumnReference(null, keys.get(i).getName()), ComparisonOperator.EQUAL,
							new ValueNode(ValueType.STRING, row[i] == null ? null : row[i].toString()));
					key = key == null ? equal : new LogicalExpression(key, LogicalOperator.And, equal);
				}
				target.setWhere(key);
				send(context, target);
			}
		} finally {
			target.setWhere(where);
		}
	}

	/**
	 * Refuses a column the table does not have, a read-only column in an UPDATE (unless
	 * AllowReadOnlyColumnsInUpdate is set), and an INSERT that leaves out a required column.
	 */
	private void checkValues(SqlStatement target, JsonDocument table) throws SchemaException {
		String name = target.getTableName();
		boolean allowReadOnly = SystemSettings.toBoolean(connectionContext.getProperty("AllowReadOnlyColumnsInUpdate"), false);
		List<String> given = new ArrayList<String>();
		for (ValueItem item : target.values()) {
			// A value item without a column name is not checked against the table.
			ColumnInfo column = item.columnName() == null ? null : table.column(item.columnName());
			if (item.columnName() != null && column == null) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "The table '{0}' has no column '{1}'.", name, item.columnName());
			}
			if (target instanceof UpdateStatement && !allowReadOnly && SystemSettings.toBoolean(column.getAttribute("readonly"), false)) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "The column '{0}' of the table '{1}' is read-only.", column.getName(), name);
			}
			// A value whose source is NULL counts as not given, so an INSERT that sets a required
			// column to NULL is refused below.
			if (column != null && !item.expression().source().isNull()) {
				given.add(column.getName());
			}
		}
		for (ColumnInfo column : table.getColumns()) {
			if (target instanceof InsertStatement && SystemSettings.toBoolean(column.getAttribute("other:isRequired"), false) && !given.contains(column.getName())) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "The column '{0}' of the table '{1}' is required.", column.getName(), name);
			}
		}
	}

	/**
	 * Whether the WHERE only ANDs comparisons of URL-parameter columns equal to values.
	 */
	private boolean namesRows(Condition where) {
		// Both sides of nested ANDs are walked. Any other logical operator makes the answer false.
		if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
			return namesRows(((LogicalExpression) where).left()) && namesRows(((LogicalExpression) where).right());
		}
		// A null WHERE fails every test here, so an UPDATE or DELETE without a WHERE takes the
		// select path. An IN list never names rows.
		if (!(where instanceof ComparisonCondition) || where instanceof InListCondition || ((ComparisonCondition) where).getOperator() != ComparisonOperator.EQUAL
				|| !(((ComparisonCondition) where).getLeft() instanceof ColumnReference) || !(((ComparisonCondition) where).getRight() instanceof ValueNode)) {
			return false;
		}
		// The attribute is looked up in the metadata by column name. A column without
		// other:isURLParameter counts as false.
		return SystemSettings.toBoolean(metadata.attribute(((ColumnReference) ((ComparisonCondition) where).getLeft()).getName(), "other:isURLParameter"), false);
	}

	/**
	 * Sends the statement's request and emits the row written.
	 */
	private void send(ExecutionContext context, SqlStatement target) throws SchemaException {
		HttpRequest request = new SqlRequestBuilder(connectionContext, target).build();
		// The answer collects the response's rows. Its first row's "id" becomes the emitted Id, or
		// null when there are no rows.
		PropertySet answer = new PropertySet(null);
		buildRequest(parsedQuery, request, new JsonResponseReader(answer)).execute(request.getMethod());
		context.getOutput().setValue("Id", answer.getRows().isEmpty() ? null : answer.getRows().get(0).getValue("id"));
		// One row is emitted per request sent, so a keyed UPDATE or DELETE emits as many rows as
		// the select matched.
		context.emitRow();
	}
}
