/*
 * Describes a result set's columns from the same FieldInfo array the result set holds. Every
 * per-column method first goes through field, so an index outside 1 to the column count fails with
 * SQLState 07009, the same state the result set uses. Labels, names, types, sizes, keys and
 * read-only flags come from the field, while catalog, schema and scale are fixed and Java class
 * names follow from the JDBC type.
 */
package cdata.jdbc.surveymonkey;

import IxlaDex.FieldInfo;

import java.math.BigDecimal;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The columns of a result set, from the engine's fields: labels, the tables' column names and
 * JDBC types (a table's column takes its type from its xs:type).
 */
public class SurveyMonkeyResultSetMetaData implements ResultSetMetaData, SurveyMonkeyWrapper {
	/**
	 * The reference passed in is stored as is, so this object and its result set share one array.
	 */
	private final FieldInfo[] fields;

	public SurveyMonkeyResultSetMetaData(FieldInfo[] fields) {
		this.fields = fields;
	}

	/**
	 * Maps a 1-based JDBC column number to the array entry, so column 1 is fields[0].
	 */
	private FieldInfo field(int column) throws SQLException {
		if (column < 1 || column > fields.length) {
			throw new SQLException("There is no column " + column + ".", "07009");
		}
		return fields[column - 1];
	}

	public int getColumnCount() {
		return fields.length;
	}

	public boolean isAutoIncrement(int column) throws SQLException {
		// field is called only for its range check; the answer is fixed.
		field(column);
		return false;
	}

	public boolean isCaseSensitive(int column) throws SQLException {
		// Only VARCHAR columns count as case sensitive; numeric, date and other types report
		// false.
		return field(column).getSqlType() == Types.VARCHAR;
	}

	public boolean isSearchable(int column) throws SQLException {
		field(column);
		return true;
	}

	public boolean isCurrency(int column) throws SQLException {
		field(column);
		return false;
	}

	public int isNullable(int column) throws SQLException {
		// Key columns are reported as never null, and all others as nullable.
		return field(column).isKey() ? columnNoNulls : columnNullable;
	}

	public boolean isSigned(int column) throws SQLException {
		switch (field(column).getSqlType()) {
			// The numeric types listed here are signed; BOOLEAN, text and date types are not.
			case Types.SMALLINT: case Types.INTEGER: case Types.BIGINT: case Types.REAL: case Types.DOUBLE: case Types.DECIMAL:
				return true;
			default:
				return false;
		}
	}

	public int getColumnDisplaySize(int column) throws SQLException {
		return field(column).getColumnSize();
	}

	public String getColumnLabel(int column) throws SQLException {
		return field(column).getLabel();
	}

	public String getColumnName(int column) throws SQLException {
		return field(column).getColumnName();
	}

	public String getSchemaName(int column) throws SQLException {
		field(column);
		return "";
	}

	public int getPrecision(int column) throws SQLException {
		// Precision and display size both report the field's column size, while scale is always 0.
		return field(column).getColumnSize();
	}

	public int getScale(int column) throws SQLException {
		field(column);
		return 0;
	}

	public String getTableName(int column) throws SQLException {
		String table = field(column).getTableName();
		// A null table name is reported as an empty string.
		return table == null ? "" : table;
	}

	public String getCatalogName(int column) throws SQLException {
		field(column);
		return "";
	}

	public int getColumnType(int column) throws SQLException {
		return field(column).getSqlType();
	}

	public String getColumnTypeName(int column) throws SQLException {
		return field(column).getTypeName();
	}

	public boolean isReadOnly(int column) throws SQLException {
		return field(column).isReadOnly();
	}

	public boolean isWritable(int column) throws SQLException {
		return !field(column).isReadOnly();
	}

	/**
	 * Always false, even when isWritable is true.
	 */
	public boolean isDefinitelyWritable(int column) throws SQLException {
		field(column);
		return false;
	}

	public String getColumnClassName(int column) throws SQLException {
		// Maps JDBC types to boxed or java.sql classes; any type not listed, VARCHAR among them,
		// is reported as String.
		switch (field(column).getSqlType()) {
			case Types.BOOLEAN: return Boolean.class.getName();
			case Types.SMALLINT: return Short.class.getName();
			case Types.INTEGER: return Integer.class.getName();
			case Types.BIGINT: return Long.class.getName();
			case Types.REAL: return Float.class.getName();
			case Types.DOUBLE: return Double.class.getName();
			case Types.DECIMAL: return BigDecimal.class.getName();
			case Types.DATE: return java.sql.Date.class.getName();
			case Types.TIME: return Time.class.getName();
			case Types.TIMESTAMP: return Timestamp.class.getName();
			default: return String.class.getName();
		}
	}
}
