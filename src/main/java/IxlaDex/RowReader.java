package IxlaDex;

/**
 * A row read from a source, whose values are found by column name, or by the index findColumn
 * gives.
 */
public interface RowReader {
	String getValue(String name);

	/**
	 * The index of the column, or -1 when the row has none of that name.
	 */
	int findColumn(String name);

	/**
	 * Takes an index that findColumn gave for this row.
	 */
	String getColumn(int index);
}
