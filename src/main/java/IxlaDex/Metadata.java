package IxlaDex;

/**
 * The columns of a table, found by name without regard to case.
 */
public interface Metadata {
	/**
	 * The column, or null when the table has none of that name.
	 */
	ColumnInfo column(String name);

	/**
	 * An attribute of a column, such as "other:filtername"; null when the column or the attribute
	 * is missing.
	 */
	String attribute(String column, String attribute);
}
