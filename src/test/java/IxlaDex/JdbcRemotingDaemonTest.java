package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JdbcRemotingDaemonTest {
	private static String url;

	@BeforeAll
	static void startDaemon() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		Path config = Files.createTempFile("remoting", ".properties");
		Files.writeString(config, "port=" + port + "\nconnectionString=jdbc:surveymonkey:AuthScheme=AccessToken;AccessToken="
				+ ApiStandIn.TOKEN + ";\nuser.admin=secret\n");
		JdbcRemotingDaemon.main(new String[] { config.toString() });
		url = "jdbc:mariadb://127.0.0.1:" + port + "/SurveyMonkey";
	}

	@Test
	void wrongPasswordIsRefused() {
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url, "admin", "wrong"));
		assertEquals(1045, e.getErrorCode());
		assertEquals("28000", e.getSQLState());
		assertTrue(e.getMessage().contains("Access denied for user 'admin'"), e.getMessage());
	}
}
