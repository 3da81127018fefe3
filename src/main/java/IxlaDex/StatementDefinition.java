package IxlaDex;

/**
 * A statement's table as request code reads it: the columns it selects.
 */
public interface StatementDefinition {
	/**
	 * The columns are given as an Iterable, so callers can only walk them, not index them.
	 */
	Iterable<ColumnInfo> getColumns();
}
