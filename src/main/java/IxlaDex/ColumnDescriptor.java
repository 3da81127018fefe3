package IxlaDex;

/**
 * A column as request code reads it: name, data type and named attributes.
 */
public interface ColumnDescriptor {
	String getName();

	String getDataType();

	/**
	 * ColumnInfo implements this with attribute names that ignore case.
	 */
	String getAttribute(String name);
}
