package IxlaDex;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;

import java.sql.Driver;
import java.util.Properties;

/**
 * Finishes a new connection with what the driver knows of it: the driver itself, the caller's
 * properties and the URL as given.
 */
public class ConnectionInitializer {
	private final SurveyMonkeyConnection connection;

	public ConnectionInitializer(SurveyMonkeyConnection connection) {
		this.connection = connection;
	}

	public void initialize(Driver driver, Properties info) {
		// The driver is set before the client info, and the caller's properties become the
		// connection's client info.
		connection.setDriver(driver);
		connection.setClientInfo(info);
	}

	public void setUrl(String url) {
		// The URL is passed exactly as the caller gave it.
		connection.setUrl(url);
	}
}
