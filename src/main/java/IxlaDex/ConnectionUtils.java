package IxlaDex;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;

import java.sql.SQLException;

/**
 * Helpers the driver uses while opening connections.
 */
public final class ConnectionUtils {

	private ConnectionUtils() {
	}

	/**
	 * The connection string to parse: the text after the JDBC prefix, without surrounding blanks.
	 */
	public static String resolve(String connectionString) {
		// Null reads as an empty string, so the parser is never given null.
		return connectionString == null ? "" : connectionString.trim();
	}

	public static Object createInitializer(SurveyMonkeyConnection connection) {
		return new ConnectionInitializer(connection);
	}

	/**
	 * Turns any failure into an SQLException; an engine error keeps its message and code.
	 */
	public static SQLException wrap(Exception e) {
		// An SQLException passes through unchanged and keeps its own state and code.
		if (e instanceof SQLException) {
			return (SQLException) e;
		}
		if (e instanceof SchemaException) {
			SchemaException se = (SchemaException) e;
			return new SQLException(se.getMessage(), "HY000", se.getCode(), se);
		}
		// With no message, toString gives at least the exception's class name.
		return new SQLException(e.getMessage() != null ? e.getMessage() : e.toString(), "HY000", e);
	}
}
