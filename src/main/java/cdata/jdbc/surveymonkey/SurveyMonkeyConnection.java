/*
 * Connection that hands out statements bound to itself and builds its query provider on first use.
 * getProvider makes a DataConnection from the config once and keeps its metadata cache; close
 * marks the connection closed and closes that cache's connection. The closed check guards
 * statement creation, getProvider and getMetaData. Transaction, catalog, schema and timeout calls
 * give fixed answers or do nothing, while the object-creation and savepoint calls throw
 * SQLFeatureNotSupportedException.
 */
package cdata.jdbc.surveymonkey;

import IxlaDex.ConnectionConfig;
import IxlaDex.DataConnection;
import IxlaDex.MetadataCache;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

/**
 * A JDBC connection to SurveyMonkey, opened by IxlaDex.SurveyMonkeyDriver with its merged settings.
 */
public class SurveyMonkeyConnection implements Connection, SurveyMonkeyWrapper {
	/**
	 * The constructor may add the token key to this same object, so anyone else holding it sees
	 * the change.
	 */
	private final ConnectionConfig config;
	private Driver driver;
	private String url;
	private Properties clientInfo = new Properties();
	private boolean closed;
	private MetadataCache engine;

	public SurveyMonkeyConnection(ConnectionConfig config) {
		this.config = config;
		// With AuthScheme=OAuth, requests send the "token" setting: the OAuthAccessToken given.
		if (config.get("token") == null && config.get("OAuthAccessToken") != null) {
			config.set("token", config.get("OAuthAccessToken"));
		}
	}

	public ConnectionConfig getConfig() {
		return config;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}

	public Driver getDriver() {
		return driver;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * SQLState 08003 marks a closed connection; close, reached also through abort, is the only
	 * place closed turns true.
	 */
	private void checkOpen() throws SQLException {
		if (closed) {
			throw new SQLException("The connection is closed.", "08003");
		}
	}

	/**
	 * Returns the exception for the caller to throw, with the feature named in the message.
	 */
	private static SQLException unsupported(String what) {
		return new SQLFeatureNotSupportedException(what + " is not supported by this driver.");
	}

	/**
	 * The provider that runs the connection's statements and answers its metadata calls: the
	 * metadata cache around the engine, made on first use.
	 */
	public synchronized MetadataCache getProvider() throws SQLException {
		// Synchronized with close, so two threads cannot both build a provider and close cannot
		// run between the check and the build. close does not clear engine, so after close the
		// cache is refused only by this check.
		checkOpen();
		if (engine == null) {
			engine = new DataConnection(config).getMetadataCache();
		}
		return engine;
	}

	public Statement createStatement() throws SQLException {
		checkOpen();
		return new SurveyMonkeyStatement(this);
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		checkOpen();
		return new SurveyMonkeyPreparedStatement(this, sql);
	}

	public CallableStatement prepareCall(String sql) throws SQLException {
		checkOpen();
		return new SurveyMonkeyCallableStatement(this, sql);
	}

	public String nativeSQL(String sql) {
		return sql;
	}

	public void setAutoCommit(boolean autoCommit) {
	}

	/**
	 * setAutoCommit, commit and rollback do nothing, so each statement stands alone.
	 */
	public boolean getAutoCommit() {
		return true;
	}

	public void commit() {
	}

	public void rollback() {
	}

	public synchronized void close() {
		// closed is set before the engine's connection is closed, so a getProvider waiting on the
		// lock throws 08003 instead of getting the closed cache.
		closed = true;
		if (engine != null) {
			engine.getConnection().close();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public DatabaseMetaData getMetaData() throws SQLException {
		checkOpen();
		return new SurveyMonkeyDatabaseMetaData(this);
	}

	public void setReadOnly(boolean readOnly) {
	}

	public boolean isReadOnly() {
		return false;
	}

	public void setCatalog(String catalog) {
	}

	public String getCatalog() {
		return null;
	}

	public void setTransactionIsolation(int level) {
	}

	public int getTransactionIsolation() {
		return Connection.TRANSACTION_NONE;
	}

	public SQLWarning getWarnings() {
		return null;
	}

	public void clearWarnings() {
	}

	/**
	 * Type and concurrency are dropped; the plain form runs, closed check included.
	 */
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return createStatement();
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		return prepareCall(sql);
	}

	public Map<String, Class<?>> getTypeMap() {
		// A new empty map on each call, so changes made to it are not kept, and setTypeMap ignores
		// its argument.
		return new HashMap<String, Class<?>>();
	}

	public void setTypeMap(Map<String, Class<?>> map) {
	}

	public void setHoldability(int holdability) {
	}

	public int getHoldability() {
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}

	public Savepoint setSavepoint() throws SQLException {
		throw unsupported("setSavepoint");
	}

	public Savepoint setSavepoint(String name) throws SQLException {
		throw unsupported("setSavepoint");
	}

	public void rollback(Savepoint savepoint) throws SQLException {
		throw unsupported("rollback to a savepoint");
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException {
		throw unsupported("releaseSavepoint");
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return createStatement();
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return prepareStatement(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return prepareCall(sql);
	}

	/**
	 * The key hint is dropped, and the statement is the same as prepareStatement(sql).
	 */
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		return prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		return prepareStatement(sql);
	}

	public Clob createClob() throws SQLException {
		throw unsupported("createClob");
	}

	public Blob createBlob() throws SQLException {
		throw unsupported("createBlob");
	}

	public NClob createNClob() throws SQLException {
		throw unsupported("createNClob");
	}

	public SQLXML createSQLXML() throws SQLException {
		throw unsupported("createSQLXML");
	}

	public boolean isValid(int timeout) {
		// The timeout is unused, and nothing is sent to check the link.
		return !closed;
	}

	public void setClientInfo(String name, String value) {
		// Writes into the Properties held here, which may be the object a caller passed in;
		// Properties throws NullPointerException on a null name or value.
		clientInfo.setProperty(name, value);
	}

	public void setClientInfo(Properties properties) {
		// Keeps the caller's object rather than a copy, and getClientInfo() returns that same
		// object, so edits on either side show in both.
		clientInfo = properties;
	}

	public String getClientInfo(String name) {
		return clientInfo.getProperty(name);
	}

	public Properties getClientInfo() {
		return clientInfo;
	}

	public Array createArrayOf(String typeName, Object[] elements) throws SQLException {
		throw unsupported("createArrayOf");
	}

	public Struct createStruct(String typeName, Object[] attributes) throws SQLException {
		throw unsupported("createStruct");
	}

	public void setSchema(String schema) {
	}

	public String getSchema() {
		return null;
	}

	public void abort(Executor executor) {
		// The executor is unused, and the connection is closed at once on the calling thread.
		close();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) {
	}

	public int getNetworkTimeout() {
		return 0;
	}
}
