/*
 * Maps CallableStatement reads onto the result set that the inherited prepared statement produces.
 * Positions registered as OUT are kept sorted in outParameters. column turns a position into a
 * 1-based result column by counting the lower OUT positions, and outputs puts the cursor on the
 * first row. Named reads go straight to the result set's column label, while every named setter
 * throws, because inputs are bound through the inherited positional setters. Registering before
 * the run binds the null input that the OUT slot takes.
 */
package cdata.jdbc.surveymonkey;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeSet;

/**
 * A stored procedure call, e.g. "{call GetOAuthAuthorizationURL(?, ?)}", run with values for its
 * "?" parameters by position. Its result set holds the procedure's outputs; the OUT parameters read
 * its first row: a parameter registered as OUT takes no input, and the registered OUT parameters,
 * in the order of their positions, are the procedure's outputs in the order it declares them. By
 * name, an OUT parameter is the output of that name. Reading an OUT parameter moves the result set
 * to its first row. Values are given by position only.
 */
public class SurveyMonkeyCallableStatement extends SurveyMonkeyPreparedStatement implements CallableStatement {
	/**
	 * The TreeSet keeps the positions sorted and free of duplicates, and column depends on that
	 * order to number the outputs; registering the same position twice leaves one entry.
	 */
	private final TreeSet<Integer> outParameters = new TreeSet<Integer>();

	/**
	 * Only passes the connection and SQL on; no OUT positions exist yet, so every positional read
	 * fails with 07009 until registerOutParameter is called.
	 */
	public SurveyMonkeyCallableStatement(SurveyMonkeyConnection connection, String sql) throws SQLException {
		super(connection, sql);
	}

	/**
	 * The result set, on its first row.
	 */
	private ResultSet outputs() throws SQLException {
		// HY010 is thrown when getResultSet gives null.
		ResultSet result = getResultSet();
		if (result == null) {
			throw new SQLException("The procedure has not run.", "HY010");
		}
		// A getRow of 0 means the cursor is on no row, so it is moved once with next, and a result
		// set with no row then throws 02000. Once the cursor is on the first row, later reads skip
		// the move, so several OUT values are read from the same row.
		if (result.getRow() == 0 && !result.next()) {
			throw new SQLException("The procedure gave no outputs.", "02000");
		}
		return result;
	}

	/**
	 * The output column of a registered OUT parameter.
	 */
	private int column(int parameterIndex) throws SQLException {
		// A position never registered, including one that was only given an input, is refused with
		// 07009 rather than read from a wrong column.
		if (!outParameters.contains(parameterIndex)) {
			throw new SQLException("Parameter " + parameterIndex + " is not registered as an OUT parameter.", "07009");
		}
		// The column is one more than the count of OUT positions below this one. Example: with
		// positions 2 and 5 registered, headSet(5) is {2}, size 1, so 5 reads column 2; headSet(2)
		// is empty, so 2 reads column 1. Input positions in between do not count.
		return outParameters.headSet(parameterIndex).size() + 1;
	}

	/**
	 * Returned, not thrown, so that each named setter can end in a single throw statement.
	 */
	private static SQLException byName() {
		return new SQLFeatureNotSupportedException("Procedure inputs are given by position, not by name.");
	}

	/**
	 * Binds a null of sqlType at the position first, so the OUT slot has an input when the call
	 * runs, and only then records it; if setNull throws, the position stays unregistered.
	 * Registering a position again rebinds the null and leaves the set unchanged.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException {
		setNull(parameterIndex, sqlType);
		outParameters.add(parameterIndex);
	}

	/**
	 * The scale is dropped, and registration is the same as without it.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * The type name is dropped as well.
	 */
	public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException {
		registerOutParameter(parameterIndex, sqlType);
	}

	/**
	 * An output is read by name without being registered.
	 */
	public void registerOutParameter(String parameterName, int sqlType) {
	}

	/**
	 * The scale is not used.
	 */
	public void registerOutParameter(String parameterName, int sqlType, int scale) {
	}

	public void registerOutParameter(String parameterName, int sqlType, String typeName) {
	}

	/**
	 * Reports on the last read only through the result set, so it means something after a getter
	 * call; with no result set it gives false instead of throwing.
	 */
	public boolean wasNull() throws SQLException {
		return getResultSet() != null && getResultSet().wasNull();
	}

	/**
	 * outputs runs before column, so an unregistered position on a statement that has not run
	 * reports HY010, not 07009.
	 */
	public String getString(int parameterIndex) throws SQLException {
		return outputs().getString(column(parameterIndex));
	}

	/**
	 * The name is used as the result set's column label without going through column, so any
	 * output can be read by name whether or not it was registered.
	 */
	public String getString(String parameterName) throws SQLException {
		return outputs().getString(parameterName);
	}

	/**
	 * As with ResultSet, a null output comes back as false here and as 0 from the numeric getters;
	 * wasNull tells a null from a real value.
	 */
	public boolean getBoolean(int parameterIndex) throws SQLException {
		return outputs().getBoolean(column(parameterIndex));
	}

	public boolean getBoolean(String parameterName) throws SQLException {
		return outputs().getBoolean(parameterName);
	}

	public byte getByte(int parameterIndex) throws SQLException {
		return outputs().getByte(column(parameterIndex));
	}

	public byte getByte(String parameterName) throws SQLException {
		return outputs().getByte(parameterName);
	}

	public short getShort(int parameterIndex) throws SQLException {
		return outputs().getShort(column(parameterIndex));
	}

	public short getShort(String parameterName) throws SQLException {
		return outputs().getShort(parameterName);
	}

	public int getInt(int parameterIndex) throws SQLException {
		return outputs().getInt(column(parameterIndex));
	}

	public int getInt(String parameterName) throws SQLException {
		return outputs().getInt(parameterName);
	}

	public long getLong(int parameterIndex) throws SQLException {
		return outputs().getLong(column(parameterIndex));
	}

	public long getLong(String parameterName) throws SQLException {
		return outputs().getLong(parameterName);
	}

	public float getFloat(int parameterIndex) throws SQLException {
		return outputs().getFloat(column(parameterIndex));
	}

	public float getFloat(String parameterName) throws SQLException {
		return outputs().getFloat(parameterName);
	}

	public double getDouble(int parameterIndex) throws SQLException {
		return outputs().getDouble(column(parameterIndex));
	}

	public double getDouble(String parameterName) throws SQLException {
		return outputs().getDouble(parameterName);
	}

	public byte[] getBytes(int parameterIndex) throws SQLException {
		return outputs().getBytes(column(parameterIndex));
	}

	public byte[] getBytes(String parameterName) throws SQLException {
		return outputs().getBytes(parameterName);
	}

	public Date getDate(int parameterIndex) throws SQLException {
		return outputs().getDate(column(parameterIndex));
	}

	public Date getDate(String parameterName) throws SQLException {
		return outputs().getDate(parameterName);
	}

	public Time getTime(int parameterIndex) throws SQLException {
		return outputs().getTime(column(parameterIndex));
	}

	public Time getTime(String parameterName) throws SQLException {
		return outputs().getTime(parameterName);
	}

	public Timestamp getTimestamp(int parameterIndex) throws SQLException {
		return outputs().getTimestamp(column(parameterIndex));
	}

	public Timestamp getTimestamp(String parameterName) throws SQLException {
		return outputs().getTimestamp(parameterName);
	}

	/**
	 * getObject returns null for a null output, so it needs no wasNull check.
	 */
	public Object getObject(int parameterIndex) throws SQLException {
		return outputs().getObject(column(parameterIndex));
	}

	public Object getObject(String parameterName) throws SQLException {
		return outputs().getObject(parameterName);
	}

	public BigDecimal getBigDecimal(int parameterIndex) throws SQLException {
		return outputs().getBigDecimal(column(parameterIndex));
	}

	@Deprecated
	public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException {
		return outputs().getBigDecimal(column(parameterIndex), scale);
	}

	public BigDecimal getBigDecimal(String parameterName) throws SQLException {
		return outputs().getBigDecimal(parameterName);
	}

	/**
	 * The type map goes to the result set unchanged.
	 */
	public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException {
		return outputs().getObject(column(parameterIndex), map);
	}

	public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException {
		return outputs().getObject(parameterName, map);
	}

	public Ref getRef(int parameterIndex) throws SQLException {
		return outputs().getRef(column(parameterIndex));
	}

	public Ref getRef(String parameterName) throws SQLException {
		return outputs().getRef(parameterName);
	}

	/**
	 * Blob, Clob, Ref and Array outputs are whatever the result set builds for that column.
	 */
	public Blob getBlob(int parameterIndex) throws SQLException {
		return outputs().getBlob(column(parameterIndex));
	}

	public Blob getBlob(String parameterName) throws SQLException {
		return outputs().getBlob(parameterName);
	}

	public Clob getClob(int parameterIndex) throws SQLException {
		return outputs().getClob(column(parameterIndex));
	}

	public Clob getClob(String parameterName) throws SQLException {
		return outputs().getClob(parameterName);
	}

	public Array getArray(int parameterIndex) throws SQLException {
		return outputs().getArray(column(parameterIndex));
	}

	public Array getArray(String parameterName) throws SQLException {
		return outputs().getArray(parameterName);
	}

	/**
	 * The Calendar forms pass cal to the result set, which uses it to build the value when the
	 * column carries no time zone.
	 */
	public Date getDate(int parameterIndex, Calendar cal) throws SQLException {
		return outputs().getDate(column(parameterIndex), cal);
	}

	public Date getDate(String parameterName, Calendar cal) throws SQLException {
		return outputs().getDate(parameterName, cal);
	}

	public Time getTime(int parameterIndex, Calendar cal) throws SQLException {
		return outputs().getTime(column(parameterIndex), cal);
	}

	public Time getTime(String parameterName, Calendar cal) throws SQLException {
		return outputs().getTime(parameterName, cal);
	}

	public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException {
		return outputs().getTimestamp(column(parameterIndex), cal);
	}

	public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException {
		return outputs().getTimestamp(parameterName, cal);
	}

	public URL getURL(int parameterIndex) throws SQLException {
		return outputs().getURL(column(parameterIndex));
	}

	public URL getURL(String parameterName) throws SQLException {
		return outputs().getURL(parameterName);
	}

	public RowId getRowId(int parameterIndex) throws SQLException {
		return outputs().getRowId(column(parameterIndex));
	}

	public RowId getRowId(String parameterName) throws SQLException {
		return outputs().getRowId(parameterName);
	}

	public NClob getNClob(int parameterIndex) throws SQLException {
		return outputs().getNClob(column(parameterIndex));
	}

	public NClob getNClob(String parameterName) throws SQLException {
		return outputs().getNClob(parameterName);
	}

	public SQLXML getSQLXML(int parameterIndex) throws SQLException {
		return outputs().getSQLXML(column(parameterIndex));
	}

	public SQLXML getSQLXML(String parameterName) throws SQLException {
		return outputs().getSQLXML(parameterName);
	}

	public String getNString(int parameterIndex) throws SQLException {
		return outputs().getNString(column(parameterIndex));
	}

	public String getNString(String parameterName) throws SQLException {
		return outputs().getNString(parameterName);
	}

	public Reader getNCharacterStream(int parameterIndex) throws SQLException {
		return outputs().getNCharacterStream(column(parameterIndex));
	}

	public Reader getNCharacterStream(String parameterName) throws SQLException {
		return outputs().getNCharacterStream(parameterName);
	}

	public Reader getCharacterStream(int parameterIndex) throws SQLException {
		return outputs().getCharacterStream(column(parameterIndex));
	}

	public Reader getCharacterStream(String parameterName) throws SQLException {
		return outputs().getCharacterStream(parameterName);
	}

	/**
	 * Conversion to type is left to the result set's getObject(int, Class).
	 */
	public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException {
		return outputs().getObject(column(parameterIndex), type);
	}

	public <T> T getObject(String parameterName, Class<T> type) throws SQLException {
		return outputs().getObject(parameterName, type);
	}

	/**
	 * Named setters throw SQLFeatureNotSupportedException without binding anything, so the
	 * statement's state is unchanged; the same value can be bound with the positional setter.
	 */
	public void setURL(String parameterName, URL val) throws SQLException {
		throw byName();
	}

	/**
	 * Unlike registerOutParameter(int, int), which binds its null through the positional setNull,
	 * a null cannot be bound here by name.
	 */
	public void setNull(String parameterName, int sqlType) throws SQLException {
		throw byName();
	}

	public void setBoolean(String parameterName, boolean x) throws SQLException {
		throw byName();
	}

	public void setByte(String parameterName, byte x) throws SQLException {
		throw byName();
	}

	public void setShort(String parameterName, short x) throws SQLException {
		throw byName();
	}

	public void setInt(String parameterName, int x) throws SQLException {
		throw byName();
	}

	public void setLong(String parameterName, long x) throws SQLException {
		throw byName();
	}

	public void setFloat(String parameterName, float x) throws SQLException {
		throw byName();
	}

	public void setDouble(String parameterName, double x) throws SQLException {
		throw byName();
	}

	public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException {
		throw byName();
	}

	public void setString(String parameterName, String x) throws SQLException {
		throw byName();
	}

	public void setBytes(String parameterName, byte[] x) throws SQLException {
		throw byName();
	}

	public void setDate(String parameterName, Date x) throws SQLException {
		throw byName();
	}

	public void setTime(String parameterName, Time x) throws SQLException {
		throw byName();
	}

	public void setTimestamp(String parameterName, Timestamp x) throws SQLException {
		throw byName();
	}

	/**
	 * Streams and readers given by name are refused the same way, and nothing is read from them.
	 */
	public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException {
		throw byName();
	}

	public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException {
		throw byName();
	}

	public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException {
		throw byName();
	}

	public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException {
		throw byName();
	}

	public void setObject(String parameterName, Object x) throws SQLException {
		throw byName();
	}

	public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException {
		throw byName();
	}

	public void setDate(String parameterName, Date x, Calendar cal) throws SQLException {
		throw byName();
	}

	public void setTime(String parameterName, Time x, Calendar cal) throws SQLException {
		throw byName();
	}

	public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException {
		throw byName();
	}

	public void setNull(String parameterName, int sqlType, String typeName) throws SQLException {
		throw byName();
	}

	public void setRowId(String parameterName, RowId x) throws SQLException {
		throw byName();
	}

	public void setNString(String parameterName, String value) throws SQLException {
		throw byName();
	}

	public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException {
		throw byName();
	}

	public void setNClob(String parameterName, NClob value) throws SQLException {
		throw byName();
	}

	public void setClob(String parameterName, Reader reader, long length) throws SQLException {
		throw byName();
	}

	public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException {
		throw byName();
	}

	public void setNClob(String parameterName, Reader reader, long length) throws SQLException {
		throw byName();
	}

	public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException {
		throw byName();
	}

	public void setBlob(String parameterName, Blob x) throws SQLException {
		throw byName();
	}

	public void setClob(String parameterName, Clob x) throws SQLException {
		throw byName();
	}

	public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException {
		throw byName();
	}

	public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException {
		throw byName();
	}

	public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException {
		throw byName();
	}

	public void setAsciiStream(String parameterName, InputStream x) throws SQLException {
		throw byName();
	}

	public void setBinaryStream(String parameterName, InputStream x) throws SQLException {
		throw byName();
	}

	public void setCharacterStream(String parameterName, Reader reader) throws SQLException {
		throw byName();
	}

	public void setNCharacterStream(String parameterName, Reader value) throws SQLException {
		throw byName();
	}

	public void setClob(String parameterName, Reader reader) throws SQLException {
		throw byName();
	}

	public void setBlob(String parameterName, InputStream inputStream) throws SQLException {
		throw byName();
	}

	/**
	 * Every set overload that takes a name, down to this one, ends the same way, so a caller
	 * written against names must switch to positions.
	 */
	public void setNClob(String parameterName, Reader reader) throws SQLException {
		throw byName();
	}
}
