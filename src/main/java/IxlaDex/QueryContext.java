package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * What planning and rewriting a query work in: the connection and the table the query reads.
 */
public class QueryContext {
	private final DataConnection connection;
	private final TargetTable target;

	public QueryContext(DataConnection connection, TargetTable target) {
		this.connection = connection;
		this.target = target;
	}

	public TargetTable getTarget() {
		return target;
	}

	/**
	 * The column names of a table of the connection, in their order; null when the connection
	 * has no script for it.
	 */
	public List<String> getColumns(TableSource table) throws Exception {
		// The lookup uses only the table's name, so its catalog and schema play no part. Each call
		// builds a new list.
		JsonDocument script = connection.getTable(table.getName());
		if (script == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (ColumnInfo column : script.getColumns()) {
			names.add(column.getName());
		}
		return names;
	}
}
