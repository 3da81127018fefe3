package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a stored procedure call (CALL or EXEC): the procedure's script (.RSB) runs with
 * the call's arguments as its inputs, given by name or by position in the order the script
 * declares them, and the rows the script pushes are the rows, with the script's outputs as the
 * columns. Before the script runs, the inputs are checked against the script: an input that is
 * not given takes its default, a required one must be given, one with a list of values must take
 * one of them, and a value must be of the input's xs:type.
 */
class ProcedureCall implements RowStream {
	private final FieldInfo[] fields;
	private final List<ResultRow> rows = new ArrayList<ResultRow>();
	private int next;

	/**
	 * The whole script runs here, before the first row is read, and every row it pushes is held in
	 * memory.
	 */
	ProcedureCall(DataConnection connection, RoutineStatement call) throws SchemaException {
		String name = call.procedureName;
		JsonDocument script = connection.getProcedure(name);
		if (script == null) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The procedure '{0}' does not exist.", name);
		}
		ColumnInfo[] inputs = SettingsParser.getColumns(connection, name);
		List<FieldInfo> outputs = new ArrayList<FieldInfo>();
		for (OtherItem item : script.getItems()) {
			if (item.getKind().equals("output")) {
				outputs.add(FieldInfo.of(item, script.getTitle(), script.getTitle()));
			}
		}
		fields = outputs.toArray(new FieldInfo[0]);
		ExecutionContext context = new ExecutionContext(connection, script, new RequestStatement(connection.getConfig(), connection, ""));
		ItemList<Argument> arguments = call.getArguments();
		ExpressionEvaluator evaluator = new ExpressionEvaluator(new FieldInfo[0]);
		for (int i = 0; i < arguments.size(); i++) {
			Argument argument = arguments.get(i);
			// A named argument drops a leading '@'. A positional argument takes the input at its
			// own index. A positional argument past the last declared input is dropped.
			String input = argument.getName() != null ? argument.getName().replaceFirst("^@", "") : i < inputs.length ? inputs[i].getName() : null;
			Object value = evaluator.evaluate(argument.getValue(), new Object[0]);
			// A null value is never set, so check sees the input as not given and its default
			// applies.
			if (input != null && value != null) {
				context.setParameter(input, text(value));
			}
		}
		// Checking comes after every argument is set, so defaults fill only inputs that were not
		// given.
		for (ColumnInfo input : inputs) {
			check(context, script.getTitle(), input);
		}
		// Each pushed row is kept as a copy.
		context.setSink(row -> rows.add(row.copy()));
		ScriptRunner.run(script, "EXECUTE", context);
	}

	private static String text(Object value) throws SchemaException {
		try {
			return ValueConverter.toText(value, null);
		} catch (Exception e) {
			throw ExceptionFactory.wrap(e);
		}
	}

	private static void check(ExecutionContext context, String procedure, ColumnInfo input) throws SchemaException {
		String value = context.getParameter(input.getName());
		// The default is stored in the context, so the script sees it as if it had been given.
		if (value == null && input.getAttribute("default") != null) {
			value = input.getAttribute("default");
			context.setParameter(input.getName(), value);
		}
		if (value == null) {
			if (SystemSettings.toBoolean(input.getAttribute("required"), false)) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "The procedure {0} needs a value for its input {1}.", procedure, input.getName());
			}
			return;
		}
		String values = input.getAttribute("values");
		// The allowed values are the "values" attribute split on commas.
		if (values != null && !SystemSettings.contains(values.split(","), value, true)) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The input {0} of {1} takes one of {2}, not '{3}'.", input.getName(), procedure, values, value);
		}
		try {
			// Conversion only tests the value, and its result is dropped. Types other than these
			// four are not checked.
			switch (FieldInfo.sqlTypeOf(input.getDataType())) {
				case java.sql.Types.INTEGER: ValueConverter.DEFAULT.toInt(value, 0); break;
				case java.sql.Types.BIGINT: ValueConverter.DEFAULT.toLong(value, 0L); break;
				case java.sql.Types.BOOLEAN: ValueConverter.DEFAULT.toBoolean(value, false); break;
				case java.sql.Types.TIMESTAMP: ValueConverter.DEFAULT.toDateTime(value, null); break;
				default: break;
			}
		} catch (Exception e) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The input {0} of {1} takes {2}: {3}", input.getName(), procedure, input.getDataType(), SystemSettings.messageOf(e));
		}
	}

	@Override
	public FieldInfo[] getFields() {
		return fields;
	}

	@Override
	public Object[] next() {
		if (next >= rows.size()) {
			return null;
		}
		ResultRow row = rows.get(next++);
		Object[] values = new Object[fields.length];
		for (int i = 0; i < values.length; i++) {
			// Values are taken by output column name, in the order of fields.
			values[i] = row.getValue(fields[i].getColumnName());
		}
		return values;
	}

	@Override
	public void close() {
		// Closing only moves past the last row, so next() returns null from then on.
		next = rows.size();
	}
}
