package IxlaDex;

/**
 * A column's schema as named values: TableName, ColumnName, ColumnSize, MySqlDataType, IsNullable
 * and IsKey.
 */
public interface ColumnSchema {
	/**
	 * Every value is text, ColumnSize and IsNullable included.
	 */
	String get(String key);
}
