package IxlaDex;

import java.sql.JDBCType;
import java.sql.Types;
import java.util.Locale;

/**
 * A column of a result: its label, the source it is read from (the table and the name a query
 * qualifies it with), the table's column (null for a computed value), and its JDBC type, which a
 * table's column takes from its xs:type.
 */
public class FieldInfo implements FieldMetadata {
	private final String label;
	private final ColumnInfo column;
	private final String tableName;
	private final String alias;
	private final int sqlType;

	public FieldInfo(String label, ColumnInfo column, String tableName, String alias, int sqlType) {
		this.label = label;
		this.column = column;
		this.tableName = tableName;
		this.alias = alias;
		this.sqlType = sqlType;
	}

	/**
	 * A column of a table, read through the source named alias.
	 */
	public static FieldInfo of(ColumnInfo column, String tableName, String alias) {
		return new FieldInfo(column.getName(), column, tableName, alias, sqlTypeOf(column.getDataType()));
	}

	/**
	 * The same field under another label.
	 */
	public FieldInfo withLabel(String newLabel) {
		return new FieldInfo(newLabel, column, tableName, alias, sqlType);
	}

	/**
	 * The java.sql.Types code of an xs:type; text for an unknown or missing type.
	 */
	public static int sqlTypeOf(String xsType) {
		// Matched with Locale.ROOT so that locale case rules cannot change the key; null and
		// unknown names give VARCHAR.
		switch (xsType == null ? "" : xsType.toLowerCase(Locale.ROOT)) {
			case "datetime": return Types.TIMESTAMP;
			case "date": return Types.DATE;
			case "time": return Types.TIME;
			case "bool": case "boolean": return Types.BOOLEAN;
			case "int": case "integer": case "int32": return Types.INTEGER;
			case "int64": case "long": return Types.BIGINT;
			case "short": case "int16": return Types.SMALLINT;
			case "double": return Types.DOUBLE;
			case "float": return Types.REAL;
			case "decimal": case "number": return Types.DECIMAL;
			default: return Types.VARCHAR;
		}
	}

	public String getLabel() {
		return label;
	}

	public String getColumnName() {
		// A computed value has no column, so its label serves as the name.
		return column != null ? column.getName() : label;
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * The name a query qualifies the column with: its source's alias, or the table's name.
	 */
	public String getAlias() {
		return alias;
	}

	public int getSqlType() {
		return sqlType;
	}

	public String getTypeName() {
		// For example Types.VARCHAR gives "VARCHAR"; JDBCType.valueOf throws for a code it does
		// not know.
		return JDBCType.valueOf(sqlType).getName();
	}

	/**
	 * The column's columnsize, else the usual size of its type.
	 */
	public int getColumnSize() {
		// A missing columnsize, or one not above 0, falls back to the type's size; an integer
		// column with none gives 10.
		int size = column == null ? 0 : SystemSettings.toInt(column.getAttribute("columnsize"), 0);
		if (size > 0) {
			return size;
		}
		switch (sqlType) {
			case Types.BOOLEAN: return 1;
			case Types.SMALLINT: return 5;
			case Types.INTEGER: return 10;
			case Types.BIGINT: return 19;
			case Types.REAL: return 7;
			case Types.DOUBLE: return 15;
			case Types.DECIMAL: return 38;
			case Types.DATE: return 10;
			case Types.TIME: return 8;
			case Types.TIMESTAMP: return 23;
			// VARCHAR and every code not listed get 2000.
			default: return 2000;
		}
	}

	public boolean isKey() {
		return column != null && SystemSettings.toBoolean(column.getAttribute("key"), false);
	}

	public boolean isReadOnly() {
		// A computed value has no column and so is always read-only.
		return column == null || SystemSettings.toBoolean(column.getAttribute("readonly"), false);
	}

	// What the MySQL column definitions of the remoting daemon read (FieldMetadata).
	public String getName() {
		return label;
	}

	public int getLength() {
		return getColumnSize();
	}

	public int getScale() {
		// Always 0, even for DECIMAL.
		return 0;
	}

	public boolean isNullable() {
		// Keys are reported NOT NULL and every other field as nullable.
		return !isKey();
	}

	public boolean isPrimaryKey() {
		return isKey();
	}

	public boolean isUnsigned() {
		return false;
	}

	/**
	 * Whether the field is an input of its table's script (a pseudo column): a query may name it
	 * and compare it, while * leaves it out.
	 */
	public boolean isInput() {
		// The kind is compared with "input" case-sensitively; any other column, or none, is not an
		// input.
		return column instanceof OtherItem && ((OtherItem) column).getKind().equals("input");
	}
}
