package IxlaDex;

/**
 * A column of a query result, as the MySQL column definitions are built from it.
 */
public interface FieldMetadata {
	/**
	 * The name the result reports the column under.
	 */
	String getName();

	String getTypeName();

	String getTableName();

	int getLength();

	int getScale();

	boolean isNullable();

	boolean isPrimaryKey();

	boolean isUnsigned();
}
