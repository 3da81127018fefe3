/*
 * Checks how SurveyMonkeyDriver, registered with DriverManager, merges a JDBC URL and a Properties
 * object into the ConnectionConfig of a SurveyMonkeyConnection, which URLs it accepts or refuses,
 * and what getPropertyInfo lists for a URL.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class SurveyMonkeyDriverTest {

	@Test
	void connectMergesUrlPropertiesAndDefaults() throws Exception {
		// runtimeKey is static, so this value stays set for every later test in the same JVM; the
		// connection shows it in its config as rtk.
		SurveyMonkeyDriver.runtimeKey = "rk";
		Properties info = new Properties();
		info.setProperty("Page Size", "7");
		info.setProperty("Access_Token", "fromProperties");
		// Names from both sources are matched without spaces or underscores (Page Size gives
		// PageSize), the quoted URL value keeps its semicolon, the URL's AccessToken wins over the
		// Properties entry, and the unset Datacenter falls back to US.
		try (Connection c = DriverManager.getConnection("jdbc:SurveyMonkey:AuthScheme=AccessToken;AccessToken='t;1';", info)) {
			ConnectionConfig config = c.unwrap(SurveyMonkeyConnection.class).getConfig();
			assertEquals("AccessToken", config.get("AuthScheme"));
			assertEquals("t;1", config.get("AccessToken"));
			assertEquals("7", config.get("PageSize"));
			assertEquals("US", config.get("Datacenter"));
			assertEquals("rk", config.get("rtk"));
			assertNull(config.get("DriverConfigOnly"));
		}
		// The config: part of the URL sets DriverConfigOnly, and novalidation lets the otherwise
		// unknown name Foo through.
		try (Connection c = DriverManager.getConnection("jdbc:cdata:surveymonkey:config:novalidation:Foo=1;")) {
			ConnectionConfig config = c.unwrap(SurveyMonkeyConnection.class).getConfig();
			assertEquals("true", config.get("DriverConfigOnly"));
			assertEquals("1", config.get("Foo"));
		}
	}

	@Test
	void unknownNamesAndUrlsAreRefused() throws Exception {
		SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:surveymonkey:Foo=1;"));
		// Unknown names are refused whether they come from the URL or from Properties, and the
		// message gives them lowercased.
		assertTrue(e.getMessage().contains("foo"), e.getMessage());
		Properties info = new Properties();
		info.setProperty("Bar", "1");
		e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:surveymonkey:AccessToken=x;", info));
		assertTrue(e.getMessage().contains("bar"), e.getMessage());
		Driver d = new SurveyMonkeyDriver();
		assertTrue(d.acceptsURL("JDBC:CDATA:SURVEYMONKEY:x"));
		assertFalse(d.acceptsURL("jdbc:mysql:x"));
		assertFalse(d.acceptsURL(null));
		assertFalse(d.acceptsURL(""));
		// acceptsURL ignores case and refuses null and empty input, and connect returns null for a
		// URL of another driver.
		assertNull(d.connect("jdbc:mysql:x", new Properties()));
	}

	@Test
	void propertyInfoListsPropertiesInOrderWithHints() throws Exception {
		Driver d = DriverManager.getDriver("jdbc:surveymonkey:");
		DriverPropertyInfo[] props = d.getPropertyInfo("jdbc:surveymonkey:AuthScheme=AccessToken;", null);
		// Sixty-two properties in a fixed order: the first takes its value from the URL,
		// AccessToken is required, and the last keeps its default False.
		assertEquals(62, props.length);
		assertEquals("AuthScheme", props[0].name);
		assertEquals("AccessToken", props[0].value);
		assertArrayEquals(new String[] { "OAuth", "AccessToken" }, props[0].choices);
		assertEquals("AccessToken", props[1].name);
		assertTrue(props[1].required);
		assertEquals("UseSimpleNames", props[61].name);
		assertEquals("False", props[61].value);
	}
}
