/*
 * Wraps the engine's ResultCursor as a forward-only, read-only JDBC result set. next moves a
 * 1-based row counter forward until the cursor reports no more rows, and from then on the set
 * stays past the end. Each data getter goes through value, which checks that the set is open, on a
 * row and given a valid column, then reads the cursor's 0-based column and records wasNull before
 * TypeValueConverter turns the raw value into the requested type. Label-based methods resolve the
 * label with findColumn and then call the index versions. Scrolling calls fail through forwardOnly
 * and every update call through readOnly, while close closes the cursor and reports back to the
 * owning statement.
 */
package cdata.jdbc.surveymonkey;

import IxlaDex.ConnectionUtils;
import IxlaDex.DateTimeValue;
import IxlaDex.FieldInfo;
import IxlaDex.ResultCursor;
import IxlaDex.TypeValueConverter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

/**
 * The rows of a query, read forward from the engine's cursor. Getters convert a column's value
 * through the converter (TypeValueConverter); getObject gives the Java type of the column's JDBC
 * type. Columns are numbered from 1 and found by label without regard to case.
 */
public class SurveyMonkeyResultSet implements ResultSet, SurveyMonkeyWrapper {
	/**
	 * The statement that created this set; close reports back to it through resultClosed, and
	 * getStatement returns it.
	 */
	private final SurveyMonkeyStatement statement;
	private final ResultCursor cursor;
	/**
	 * Column descriptions read once in the constructor. Their length bounds every column index,
	 * and the same array is handed to each metadata object built by getMetaData.
	 */
	private final FieldInfo[] fields;
	/**
	 * One converter per result set, used by every typed getter and by getObject.
	 */
	private final TypeValueConverter converter = new TypeValueConverter();
	/**
	 * Number of the current row, counted from 1; it is 0 until the first successful next. It keeps
	 * its last value after the end is reached, which lets isAfterLast tell an empty result from a
	 * finished one.
	 */
	private int row;
	/**
	 * Set when next finds no more rows and never cleared, so later next calls return false without
	 * asking the cursor again.
	 */
	private boolean after;
	/**
	 * Whether the last value read through value was null; the getters that read data all go
	 * through value, so this follows the most recent such read.
	 */
	private boolean wasNull;
	private boolean closed;

	/**
	 * The field list is fetched here, so a cursor that cannot describe its columns makes
	 * construction fail with an SQLException rather than some later get.
	 */
	public SurveyMonkeyResultSet(SurveyMonkeyStatement statement, ResultCursor cursor) throws SQLException {
		this.statement = statement;
		this.cursor = cursor;
		try {
			this.fields = cursor.getFields();
		} catch (Exception e) {
			throw ConnectionUtils.wrap(e);
		}
	}

	/**
	 * First check in value, next, findColumn, getMetaData and the position queries; once the set
	 * is closed, these fail with SQLState HY010.
	 */
	private void checkOpen() throws SQLException {
		if (closed) {
			throw new SQLException("The result set is closed.", "HY010");
		}
	}

	/**
	 * Central read path for every data getter. It checks that the set is open, then that next has
	 * placed it on a row (not before the first, not past the last), then the column range, and
	 * only then reads from the cursor. The 1-based JDBC index becomes the cursor's 0-based one, so
	 * getInt(3) reads cursor.getValue(2).
	 */
	private Object value(int columnIndex) throws SQLException {
		checkOpen();
		if (row == 0 || after) {
			throw new SQLException("The result set is not on a row.", "24000");
		}
		checkColumn(columnIndex);
		try {
			Object value = cursor.getValue(columnIndex - 1);
			// Recorded before any conversion, so a NULL read through getInt still reports wasNull
			// true even though the getter returns a number.
			wasNull = value == null;
			return value;
		} catch (Exception e) {
			throw ConnectionUtils.wrap(e);
		}
	}

	/**
	 * Shared by getDate, getTime and getTimestamp, which each build their java.sql type from the
	 * returned value's milliseconds.
	 */
	private DateTimeValue dateTime(int columnIndex) throws SQLException {
		try {
			return converter.toDateTime(value(columnIndex), null);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	private static SQLException wrap(Exception e) {
		return ConnectionUtils.wrap(e);
	}

	/**
	 * Used by every update, insert, delete, refresh and row-move method; none of them checks state
	 * or columns before throwing.
	 */
	private static SQLException readOnly() {
		return new SQLFeatureNotSupportedException("The result set is read only.");
	}

	/**
	 * Used by the scrolling methods, and by setFetchDirection for any direction but FETCH_FORWARD.
	 */
	private static SQLException forwardOnly() {
		return new SQLException("The result set is read forward only.", "HY106");
	}

	/**
	 * Moves on only while after is false and the cursor reports more rows, adding one to row for
	 * each success. On a two-row result, calls give true (row 1), true (row 2), then false (after
	 * set, row stays 2), and then false again without touching the cursor.
	 */
	public boolean next() throws SQLException {
		checkOpen();
		try {
			if (!after && cursor.hasNext()) {
				row++;
				return true;
			}
		} catch (Exception e) {
			throw wrap(e);
		}
		after = true;
		return false;
	}

	/**
	 * Repeat calls do nothing because closed is checked first. It is set before the cursor is
	 * closed, so even if cursor.close throws, the set reports closed and its getters fail with
	 * HY010.
	 */
	public void close() throws SQLException {
		if (!closed) {
			closed = true;
			try {
				cursor.close();
			} catch (Exception e) {
				throw wrap(e);
			}
			// Reached only after the cursor has closed without an exception.
			statement.resultClosed(this);
		}
	}

	/**
	 * Refers to the last column read through value, whichever getter did the reading.
	 */
	public boolean wasNull() {
		return wasNull;
	}

	public String getString(int columnIndex) throws SQLException {
		try {
			// Like every typed getter, the call to value sits inside the try, so exceptions from
			// the cursor, the position checks and the converter all leave through wrap.
			return converter.toText(value(columnIndex), null);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public boolean getBoolean(int columnIndex) throws SQLException {
		try {
			return converter.toBoolean(value(columnIndex), false);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public byte getByte(int columnIndex) throws SQLException {
		try {
			return converter.convertByte(value(columnIndex), (byte) 0);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public short getShort(int columnIndex) throws SQLException {
		try {
			return converter.convertShort(value(columnIndex), (short) 0);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public int getInt(int columnIndex) throws SQLException {
		try {
			return converter.toInt(value(columnIndex), 0);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public long getLong(int columnIndex) throws SQLException {
		try {
			return converter.toLong(value(columnIndex), 0L);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public float getFloat(int columnIndex) throws SQLException {
		try {
			return converter.convertFloat(value(columnIndex), 0f);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public double getDouble(int columnIndex) throws SQLException {
		try {
			return converter.toDouble(value(columnIndex), 0d);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		try {
			return converter.toBigDecimal(value(columnIndex), null);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	@Deprecated
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		// Rounds half up after the plain conversion: 2.345 with scale 2 gives 2.35, and 2.344
		// gives 2.34. A NULL column stays null.
		BigDecimal value = getBigDecimal(columnIndex);
		return value == null ? null : value.setScale(scale, RoundingMode.HALF_UP);
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		try {
			return converter.toBytes(value(columnIndex), StandardCharsets.UTF_8, null);
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	public Date getDate(int columnIndex) throws SQLException {
		DateTimeValue value = dateTime(columnIndex);
		return value == null ? null : new Date(value.getTime());
	}

	public Time getTime(int columnIndex) throws SQLException {
		DateTimeValue value = dateTime(columnIndex);
		return value == null ? null : new Time(value.getTime());
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException {
		DateTimeValue value = dateTime(columnIndex);
		if (value == null) {
			return null;
		}
		// The Timestamp is built from milliseconds, and setNanos then replaces its whole
		// fractional second with the value's nanoseconds, keeping precision finer than a
		// millisecond. For example, a time ending in .123 s with getNanos 123456789 ends as
		// .123456789.
		Timestamp timestamp = new Timestamp(value.getTime());
		timestamp.setNanos(value.getNanos());
		return timestamp;
	}

	/**
	 * The value as the Java type of its column's JDBC type: String, Integer, Long, Short, Double,
	 * Float, BigDecimal, Boolean, Timestamp, Date or Time.
	 */
	public Object getObject(int columnIndex) throws SQLException {
		// checkColumn runs before fields is indexed, so a bad index gives SQLState 07009 rather
		// than an ArrayIndexOutOfBoundsException; it returns the index unchanged.
		int type = fields[checkColumn(columnIndex) - 1].getSqlType();
		switch (type) {
			// Date and time columns go through their own getters so the result is a java.sql
			// Timestamp, Date or Time.
			case Types.TIMESTAMP: return getTimestamp(columnIndex);
			case Types.DATE: return getDate(columnIndex);
			case Types.TIME: return getTime(columnIndex);
			default:
				try {
					Object value = value(columnIndex);
					// A NULL skips the converter and comes back as null; any other value is
					// converted to the column's JDBC type.
					return value == null ? null : converter.convert(value, type, -1, null);
				} catch (Exception e) {
					throw wrap(e);
				}
		}
	}

	/**
	 * Shared range check for value and getObject; valid indexes run from 1 to the number of
	 * fields.
	 */
	private int checkColumn(int columnIndex) throws SQLException {
		if (columnIndex < 1 || columnIndex > fields.length) {
			throw new SQLException("There is no column " + columnIndex + ".", "07009");
		}
		return columnIndex;
	}

	/**
	 * The listed classes route through their typed getters, so boxed numbers and booleans come
	 * from getters that return primitives. The final wasNull check turns a NULL back into null:
	 * getObject(2, Integer.class) on a NULL column calls getInt, sees wasNull true and returns
	 * null.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		Object value;
		if (type == String.class) {
			value = getString(columnIndex);
		} else if (type == Integer.class) {
			value = getInt(columnIndex);
		} else if (type == Long.class) {
			value = getLong(columnIndex);
		} else if (type == Double.class) {
			value = getDouble(columnIndex);
		} else if (type == Boolean.class) {
			value = getBoolean(columnIndex);
		} else if (type == BigDecimal.class) {
			value = getBigDecimal(columnIndex);
		} else if (type == Timestamp.class) {
			value = getTimestamp(columnIndex);
		} else if (type == Date.class) {
			value = getDate(columnIndex);
		} else if (type == Time.class) {
			value = getTime(columnIndex);
		} else {
			// Any other class, such as Short or Float, takes getObject's value unchanged, and that
			// value must already be an instance of the requested class.
			value = getObject(columnIndex);
			if (value != null && !type.isInstance(value)) {
				throw new SQLFeatureNotSupportedException("A value of type " + type.getName() + " is not supported.");
			}
		}
		// wasNull comes from whichever getter ran above, since each one reads through value.
		return wasNull ? null : type.cast(value);
	}

	/**
	 * The type map is not consulted; the result is the same as getObject(columnIndex).
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		return getObject(columnIndex);
	}

	/**
	 * The calendar is not used in this overload or in the Time and Timestamp overloads below; each
	 * returns the same as its form without a calendar.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		return getDate(columnIndex);
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		return getTime(columnIndex);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		return getTimestamp(columnIndex);
	}

	/**
	 * The N forms return the same value as their plain counterparts.
	 */
	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		// Characters outside ASCII become '?' in the stream, because String.getBytes replaces what
		// US-ASCII cannot encode.
		return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.US_ASCII));
	}

	@Deprecated
	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Each stream is built in memory from the fully converted value, and a NULL column gives null
	 * instead of an empty stream.
	 */
	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		byte[] value = getBytes(columnIndex);
		return value == null ? null : new ByteArrayInputStream(value);
	}

	public Reader getCharacterStream(int columnIndex) throws SQLException {
		String value = getString(columnIndex);
		return value == null ? null : new StringReader(value);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	/**
	 * Searches linearly in column order, and the first label that matches without regard to case
	 * wins. With labels "Id" and "ID", findColumn("id") gives 1. No match raises SQLState 42S22,
	 * and every label-based method goes through here first.
	 */
	public int findColumn(String columnLabel) throws SQLException {
		checkOpen();
		for (int i = 0; i < fields.length; i++) {
			if (fields[i].getLabel().equalsIgnoreCase(columnLabel)) {
				return i + 1;
			}
		}
		throw new SQLException("There is no column '" + columnLabel + "'.", "42S22");
	}

	public String getString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@Deprecated
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	@Deprecated
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public String getNString(String columnLabel) throws SQLException {
		return getString(findColumn(columnLabel));
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	/**
	 * No warnings are ever collected, so clearWarnings has nothing to clear.
	 */
	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	public String getCursorName() throws SQLException {
		throw new SQLFeatureNotSupportedException("Named cursors are not supported.");
	}

	/**
	 * Each call builds a new metadata object over the same fields array.
	 */
	public ResultSetMetaData getMetaData() throws SQLException {
		checkOpen();
		return new SurveyMonkeyResultSetMetaData(fields);
	}

	/**
	 * Gives false once any row has been read or the end reached. Otherwise it probes cursor
	 * position 0, the first row, then seeks to -1, the position before it, so an empty result
	 * reports false.
	 */
	public boolean isBeforeFirst() throws SQLException {
		checkOpen();
		if (row > 0 || after) {
			return false;
		}
		try {
			boolean rows = cursor.seek(0);
			cursor.seek(-1);
			return rows;
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/**
	 * True only after next has returned false on a result that had at least one row; an empty
	 * result is never after the last row.
	 */
	public boolean isAfterLast() throws SQLException {
		checkOpen();
		return after && row > 0;
	}

	/**
	 * True only on row 1, and only before the end has been reached.
	 */
	public boolean isFirst() throws SQLException {
		checkOpen();
		return row == 1 && !after;
	}

	/**
	 * Cursor positions are one less than row, so seek(row) probes the following row and seek(row -
	 * 1) returns to the current one before answering. On row 3 of 3, seek(3) finds nothing, so the
	 * answer is true.
	 */
	public boolean isLast() throws SQLException {
		checkOpen();
		if (row == 0 || after) {
			return false;
		}
		try {
			boolean more = cursor.seek(row);
			cursor.seek(row - 1);
			return !more;
		} catch (Exception e) {
			throw wrap(e);
		}
	}

	/**
	 * Past the end this gives 0, even though row keeps its last number.
	 */
	public int getRow() {
		return after ? 0 : row;
	}

	public void beforeFirst() throws SQLException {
		throw forwardOnly();
	}

	public void afterLast() throws SQLException {
		throw forwardOnly();
	}

	public boolean first() throws SQLException {
		throw forwardOnly();
	}

	public boolean last() throws SQLException {
		throw forwardOnly();
	}

	public boolean absolute(int row) throws SQLException {
		throw forwardOnly();
	}

	public boolean relative(int rows) throws SQLException {
		throw forwardOnly();
	}

	public boolean previous() throws SQLException {
		throw forwardOnly();
	}

	/**
	 * FETCH_FORWARD is accepted and changes nothing; any other direction fails like the scrolling
	 * calls.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		if (direction != FETCH_FORWARD) {
			throw forwardOnly();
		}
	}

	public int getFetchDirection() {
		return FETCH_FORWARD;
	}

	/**
	 * The hint is ignored, and getFetchSize always reports 0.
	 */
	public void setFetchSize(int rows) {
	}

	public int getFetchSize() {
		return 0;
	}

	public int getType() {
		return TYPE_FORWARD_ONLY;
	}

	public int getConcurrency() {
		return CONCUR_READ_ONLY;
	}

	/**
	 * Rows cannot change through this set, so this method and the two after it always return
	 * false.
	 */
	public boolean rowUpdated() {
		return false;
	}

	public boolean rowInserted() {
		return false;
	}

	public boolean rowDeleted() {
		return false;
	}

	/**
	 * Every update method, index and label forms alike, throws SQLFeatureNotSupportedException
	 * without checking whether the set is open or the column exists.
	 */
	public void updateNull(int columnIndex) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw readOnly();
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw readOnly();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw readOnly();
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw readOnly();
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		throw readOnly();
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw readOnly();
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw readOnly();
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		throw readOnly();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw readOnly();
	}

	public void updateNull(String columnLabel) throws SQLException {
		throw readOnly();
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		throw readOnly();
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		throw readOnly();
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		throw readOnly();
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		throw readOnly();
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		throw readOnly();
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		throw readOnly();
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		throw readOnly();
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		throw readOnly();
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		throw readOnly();
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		throw readOnly();
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		throw readOnly();
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		throw readOnly();
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		throw readOnly();
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		throw readOnly();
	}

	public void insertRow() throws SQLException {
		throw readOnly();
	}

	public void updateRow() throws SQLException {
		throw readOnly();
	}

	public void deleteRow() throws SQLException {
		throw readOnly();
	}

	public void refreshRow() throws SQLException {
		throw readOnly();
	}

	public void cancelRowUpdates() throws SQLException {
		throw readOnly();
	}

	public void moveToInsertRow() throws SQLException {
		throw readOnly();
	}

	public void moveToCurrentRow() throws SQLException {
		throw readOnly();
	}

	/**
	 * Returns the creating statement even after close.
	 */
	public Statement getStatement() {
		return statement;
	}

	/**
	 * Ref, Blob, Clob, Array, URL, RowId, NClob and SQLXML reads all throw
	 * SQLFeatureNotSupportedException.
	 */
	public Ref getRef(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Ref values are not supported.");
	}

	public Blob getBlob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Blob values are not supported.");
	}

	public Clob getClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Clob values are not supported.");
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("Array values are not supported.");
	}

	/**
	 * The label is resolved first, so an unknown label fails with 42S22 before the not-supported
	 * error.
	 */
	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(findColumn(columnLabel));
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	public URL getURL(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("URL values are not supported.");
	}

	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw readOnly();
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		throw readOnly();
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw readOnly();
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		throw readOnly();
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("RowId values are not supported.");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		return getRowId(findColumn(columnLabel));
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw readOnly();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw readOnly();
	}

	public int getHoldability() {
		return CLOSE_CURSORS_AT_COMMIT;
	}

	/**
	 * Works after close, unlike the methods guarded by checkOpen.
	 */
	public boolean isClosed() {
		return closed;
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw readOnly();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw readOnly();
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("NClob values are not supported.");
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		return getNClob(findColumn(columnLabel));
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new SQLFeatureNotSupportedException("SQLXML values are not supported.");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		return getSQLXML(findColumn(columnLabel));
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw readOnly();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	/**
	 * The long-length and no-length stream forms fail the same way as the int-length forms.
	 */
	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw readOnly();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw readOnly();
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw readOnly();
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw readOnly();
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw readOnly();
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw readOnly();
	}

	/**
	 * The number of rows; reads them all.
	 */
	int getRowCount() throws SQLException {
		// Asks the cursor directly, without checking closed or moving row.
		try {
			return cursor.getRowCount();
		} catch (Exception e) {
			throw ConnectionUtils.wrap(e);
		}
	}
}
