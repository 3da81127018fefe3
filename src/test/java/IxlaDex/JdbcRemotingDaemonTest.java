/*
 * Starts JdbcRemotingDaemon once on a free local port and talks to it through a MySQL-protocol
 * JDBC client, the MariaDB driver. The tests check login, server functions and variables, SHOW,
 * transactions, CREATE DATABASE and USE, typed columns, LAST_INSERT_ID and CREATE USER. The daemon
 * takes its port, its backing connection string and its users from a properties file written at
 * startup. Both tests share that one daemon through the static url.
 */
package IxlaDex;

import static IxlaDex.ApiStandIn.rows;
import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JdbcRemotingDaemonTest {
	private static String url;

	@BeforeAll
	static void startDaemon() throws Exception {
		// ApiStandIn.baseUrl() is called for its effect before the daemon's connection string is
		// used, and its result is discarded.
		ApiStandIn.baseUrl();
		int port;
		// Opening a socket on port 0 gets a free port from the OS. The socket closes at once so
		// that the daemon can bind that port.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Path config = Files.createTempFile("remoting", ".properties");
		// user.admin=secret defines the login the tests use, and connectionString is the driver
		// URL the daemon opens with the ApiStandIn token.
		Files.writeString(config, "port=" + port + "\nconnectionString=jdbc:surveymonkey:AuthScheme=AccessToken;AccessToken="
				+ ApiStandIn.TOKEN + ";\nuser.admin=secret\n");
		// main has to return while the daemon keeps serving, since the tests connect only after
		// it.
		JdbcRemotingDaemon.main(new String[] { config.toString() });
		// The database name in this URL is what DATABASE() reports in the first query.
		url = "jdbc:mariadb://127.0.0.1:" + port + "/SurveyMonkey";
	}

	@Test
	void clientLogsInQueriesAndShows() throws Exception {
		String id = ApiStandIn.create("surveys", "{\"title\": \"Remoting survey\"}");
		try (Connection c = DriverManager.getConnection(url, "admin", "secret"); Statement st = c.createStatement()) {
			try (ResultSet rs = st.executeQuery("SELECT @@version, CONNECTION_ID(), DATABASE()")) {
				assertTrue(rs.next());
				assertEquals(JdbcService.SERVER_VERSION, rs.getString(1));
				// CONNECTION_ID() only needs to be positive here.
				assertTrue(rs.getLong(2) > 0);
				assertEquals("SurveyMonkey", rs.getString(3));
			}
			assertTrue(rows(st.executeQuery("SHOW TABLES")).contains("Surveys"));
			assertEquals("PRI", rows(st.executeQuery("SHOW COLUMNS FROM Surveys"), "Key").get(0));
			// Transaction statements only need to be accepted without error; nothing here checks
			// what they do.
			st.execute("START TRANSACTION");
			st.execute("COMMIT");
			st.execute("CREATE DATABASE Copy");
			// After CREATE DATABASE and USE, DATABASE() answers Copy, yet the Surveys query below
			// still reads the same survey data.
			st.execute("USE Copy");
			assertEquals(List.of("Copy"), rows(st.executeQuery("SELECT DATABASE()")));
			Map<String, String> titles = new HashMap<String, String>();
			try (ResultSet rs = st.executeQuery("SELECT Id, Title FROM Surveys")) {
				while (rs.next()) {
					titles.put(rs.getString(1), rs.getString(2));
				}
			}
			assertEquals("Remoting survey", titles.get(id));
			// the columns keep their types: a timestamp reads as one, a count as a number
			try (ResultSet rs = ApiStandIn.prepare(c, "SELECT DateCreated, COUNT(*) FROM Surveys WHERE Id = ? GROUP BY DateCreated", id).executeQuery()) {
				assertTrue(rs.next());
				assertNotNull(rs.getTimestamp(1));
				assertEquals(1L, ((Number) rs.getObject(2)).longValue());
			}
			// LAST_INSERT_ID answers 0 until the session's INSERT, then the Id the driver generated
			assertEquals(List.of("0"), rows(st.executeQuery("SELECT LAST_INSERT_ID()")));
			st.execute("INSERT INTO ContactLists (Name) VALUES ('Remoting board')");
			// The Id looked up by name must equal LAST_INSERT_ID, with both compared as the row
			// lists that rows returns.
			assertEquals(rows(st.executeQuery("SELECT Id FROM ContactLists WHERE Name = 'Remoting board'")), rows(st.executeQuery("SELECT LAST_INSERT_ID()")));
			try (ResultSet rs = st.executeQuery("SELECT @@session.autocommit")) {
				// The column label is the expression as written, and its value reads as 1.
				assertEquals("@@session.autocommit", rs.getMetaData().getColumnLabel(1));
				assertEquals(List.of("1"), rows(rs));
			}
		}
	}

	@Test
	void createdUserLogsInAndWrongPasswordIsRefused() throws Exception {
		try (Connection c = DriverManager.getConnection(url, "admin", "secret"); Statement st = c.createStatement()) {
			// Users made with plain SQL and users made through a prepared statement with ? for the
			// name and password must both be able to log in.
			st.execute("CREATE USER 'bob'@'%' IDENTIFIED BY 'pw'");
			ApiStandIn.prepare(c, "CREATE USER IF NOT EXISTS ? IDENTIFIED BY ?", "carol", "pw2").execute();
		}
		try (Connection c = DriverManager.getConnection(url, "bob", "pw")) {
			assertTrue(c.isValid(5));
		}
		try (Connection c = DriverManager.getConnection(url, "carol", "pw2")) {
			assertTrue(c.isValid(5));
		}
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "admin", "wrong"));
		// The refusal carries the MySQL access-denied error number 1045 and SQL state 28000.
		assertEquals(1045, e.getErrorCode());
		assertEquals("28000", e.getSQLState());
		assertTrue(e.getMessage().contains("Access denied for user 'admin'"), e.getMessage());
	}
}
