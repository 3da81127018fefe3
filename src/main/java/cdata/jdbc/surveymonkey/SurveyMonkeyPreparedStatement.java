/*
 * Keeps one parsed statement and one set of parameter values per instance. The constructor turns
 * the SQL into a QueryStatement with prepare, each set method converts its Java value with valueOf
 * and stores it in QueryParameters, and executeQuery, executeUpdate and execute hand both to the
 * parent's run, update and execute. Batches reuse the same parameters object: addBatch appends a
 * row, and batchSize and runBatch override the parent's hooks for running a batch by index. The
 * methods that take SQL text throw, since the statement's SQL is fixed at construction.
 */
package cdata.jdbc.surveymonkey;

import IxlaDex.HexEncoder;
import IxlaDex.QueryParameters;
import IxlaDex.QueryStatement;
import IxlaDex.Value;
import IxlaDex.ValueType;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A statement read once and run with values for its "?" parameters. The values go to the engine
 * as parameters of the statement's tree; they are never put into its SQL text.
 */
public class SurveyMonkeyPreparedStatement extends SurveyMonkeyStatement implements PreparedStatement {
	/**
	 * Parsed once and run unchanged by every execute call and every batch row.
	 */
	private final QueryStatement statement;
	/**
	 * Holds the current value of each index together with the batch rows added so far.
	 */
	private final QueryParameters parameters = new QueryParameters();

	public SurveyMonkeyPreparedStatement(SurveyMonkeyConnection connection, String sql) throws SQLException {
		super(connection);
		// Parsing happens at construction, before any parameter can be set.
		statement = prepare(sql);
	}

	/**
	 * The value a Java object gives a parameter: numbers and booleans as such, null as NULL, bytes
	 * as hex text, anything else as its text.
	 */
	static Value valueOf(Object x) {
		if (x == null) {
			return Value.nullValue();
		}
		// BigDecimal is checked before Number so toPlainString keeps it out of exponent form: 1E+3
		// goes as "1000".
		if (x instanceof BigDecimal) {
			return new Value(ValueType.NUMBER, ((BigDecimal) x).toPlainString());
		}
		if (x instanceof Number) {
			return new Value(ValueType.NUMBER, x.toString());
		}
		if (x instanceof Boolean) {
			// Booleans go as TRUE or FALSE.
			return new Value(ValueType.BOOLEAN, x.toString().toUpperCase());
		}
		if (x instanceof byte[]) {
			// Byte arrays go as their hex text, typed as a string.
			return new Value(ValueType.STRING, new HexEncoder().encode(x));
		}
		// Dates, times, timestamps and URLs fall through to toString; a java.sql.Date goes as its
		// yyyy-mm-dd text.
		return new Value(ValueType.STRING, x.toString());
	}

	private void set(int index, Object x) throws SQLException {
		// Setting a value on a closed statement fails here, before anything is stored.
		checkOpen();
		parameters.set(index, valueOf(x));
	}

	private static SQLException notForPrepared() {
		// HY000 is the SQLSTATE for a general error.
		return new SQLException("A prepared statement runs its own SQL; this method takes other SQL.", "HY000");
	}

	public ResultSet executeQuery() throws SQLException {
		return run(statement, parameters);
	}

	public int executeUpdate() throws SQLException {
		return update(statement, parameters);
	}

	public boolean execute() throws SQLException {
		return execute(statement, parameters);
	}

	@Override
	public ResultSet executeQuery(String sql) throws SQLException {
		throw notForPrepared();
	}

	@Override
	public int executeUpdate(String sql) throws SQLException {
		throw notForPrepared();
	}

	@Override
	public boolean execute(String sql) throws SQLException {
		throw notForPrepared();
	}

	public void clearParameters() {
		parameters.clear();
	}

	public void setNull(int parameterIndex, int sqlType) throws SQLException {
		set(parameterIndex, null);
	}

	public void setNull(int parameterIndex, int sqlType, String typeName) throws SQLException {
		set(parameterIndex, null);
	}

	public void setBoolean(int parameterIndex, boolean x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setByte(int parameterIndex, byte x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setShort(int parameterIndex, short x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setInt(int parameterIndex, int x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setLong(int parameterIndex, long x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setFloat(int parameterIndex, float x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setDouble(int parameterIndex, double x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setString(int parameterIndex, String x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setNString(int parameterIndex, String value) throws SQLException {
		set(parameterIndex, value);
	}

	public void setBytes(int parameterIndex, byte[] x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setDate(int parameterIndex, Date x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTime(int parameterIndex, Time x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	public void setTimestamp(int parameterIndex, Timestamp x, Calendar cal) throws SQLException {
		set(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType) throws SQLException {
		set(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x) throws SQLException {
		set(parameterIndex, x);
	}

	public void setObject(int parameterIndex, Object x, int targetSqlType, int scaleOrLength) throws SQLException {
		set(parameterIndex, x);
	}

	public void setURL(int parameterIndex, URL x) throws SQLException {
		set(parameterIndex, x);
	}

	private static SQLException unsupported(String what) {
		// Builds the exception for callers to throw; the message names the kind of parameter
		// refused.
		return new SQLFeatureNotSupportedException(what + " parameters are not supported.");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, int length) throws SQLException {
		// Stream parameters of every kind are refused, with or without a length.
		throw unsupported("Stream");
	}

	public void setUnicodeStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, int length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, int length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setAsciiStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x, long length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader, long length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setAsciiStream(int parameterIndex, InputStream x) throws SQLException {
		throw unsupported("Stream");
	}

	public void setBinaryStream(int parameterIndex, InputStream x) throws SQLException {
		throw unsupported("Stream");
	}

	public void setCharacterStream(int parameterIndex, Reader reader) throws SQLException {
		throw unsupported("Stream");
	}

	public void setNCharacterStream(int parameterIndex, Reader value, long length) throws SQLException {
		throw unsupported("Stream");
	}

	public void setNCharacterStream(int parameterIndex, Reader value) throws SQLException {
		throw unsupported("Stream");
	}

	public void setRef(int parameterIndex, Ref x) throws SQLException {
		throw unsupported("Ref");
	}

	public void setBlob(int parameterIndex, Blob x) throws SQLException {
		throw unsupported("Blob");
	}

	public void setBlob(int parameterIndex, InputStream inputStream, long length) throws SQLException {
		throw unsupported("Blob");
	}

	public void setBlob(int parameterIndex, InputStream inputStream) throws SQLException {
		throw unsupported("Blob");
	}

	public void setClob(int parameterIndex, Clob x) throws SQLException {
		throw unsupported("Clob");
	}

	public void setClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw unsupported("Clob");
	}

	public void setClob(int parameterIndex, Reader reader) throws SQLException {
		throw unsupported("Clob");
	}

	public void setNClob(int parameterIndex, NClob value) throws SQLException {
		throw unsupported("NClob");
	}

	public void setNClob(int parameterIndex, Reader reader, long length) throws SQLException {
		throw unsupported("NClob");
	}

	public void setNClob(int parameterIndex, Reader reader) throws SQLException {
		throw unsupported("NClob");
	}

	public void setArray(int parameterIndex, Array x) throws SQLException {
		throw unsupported("Array");
	}

	public void setRowId(int parameterIndex, RowId x) throws SQLException {
		throw unsupported("RowId");
	}

	public void setSQLXML(int parameterIndex, SQLXML xmlObject) throws SQLException {
		throw unsupported("SQLXML");
	}

	/**
	 * Adds the values set to the batch; they stay set for the next run.
	 */
	public void addBatch() throws SQLException {
		checkOpen();
		// addRow appends the current values as one batch row.
		parameters.addRow();
	}

	@Override
	public void addBatch(String sql) throws SQLException {
		throw notForPrepared();
	}

	@Override
	public void clearBatch() {
		parameters.clearBatch();
	}

	@Override
	protected int batchSize() {
		// size() counts one more row than the batch holds, so one is taken off: a size of 3
		// reports 2 batch entries.
		return parameters.size() - 1;
	}

	@Override
	protected int runBatch(int index) throws SQLException {
		// Runs the statement once with the parameter row at index and returns its update count.
		return update(statement, parameters, index);
	}

	/**
	 * The columns are known once the statement runs; before, none are given.
	 */
	public ResultSetMetaData getMetaData() {
		return null;
	}

	public ParameterMetaData getParameterMetaData() throws SQLException {
		throw new SQLFeatureNotSupportedException("Parameter metadata is not supported.");
	}
}
