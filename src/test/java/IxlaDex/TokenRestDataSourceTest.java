/*
 * Exercises TokenRestDataSource and JsonRowParser against the server at ApiStandIn.baseUrl():
 * reading a survey list into rows with its next-page link, turning HTTP errors into an empty body
 * or a SchemaException, sending the token each AuthScheme needs, and parsing a body that arrives
 * one byte at a time.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.jupiter.api.Test;

class TokenRestDataSourceTest {

	/**
	 * Opens a connection only to copy its ConnectionConfig; the PropertySet outlives the closed
	 * connection and is pointed at a /v3 path, with each element of the data array read as one
	 * row.
	 */
	private static PropertySet request(String settings, String path) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:surveymonkey:" + settings)) {
			PropertySet props = new PropertySet(c.unwrap(SurveyMonkeyConnection.class).getConfig());
			props.setValue("url", ApiStandIn.baseUrl() + "/v3/" + path);
			props.setValue("repeatElementXpath", "/json/data/");
			return props;
		}
	}

	@Test
	void executeReadsOneRowPerSurveyAndTheNextPageLink() throws Exception {
		String marker = "rows" + System.nanoTime();
		String first = ApiStandIn.create("surveys", "{\"title\": \"" + marker + " one\"}");
		String second = ApiStandIn.create("surveys", "{\"title\": \"" + marker + " two\"}");

		// The title filter with the unique marker limits the list to the two surveys just created,
		// which must come back in creation order.
		PropertySet props = request("AuthScheme=AccessToken;AccessToken=t1;", "surveys?title=" + marker);
		new TokenRestDataSource().execute(props);
		List<String> rows = new ArrayList<String>();
		for (PropertySet row : props.getRows()) {
			rows.add(row.getValue("id") + "=" + row.getValue("title"));
		}
		assertEquals(List.of(first + "=" + marker + " one", second + "=" + marker + " two"), rows);

		PropertySet onePerPage = request("AuthScheme=AccessToken;AccessToken=t1;", "surveys?title=" + marker + "&per_page=1");
		new TokenRestDataSource().execute(onePerPage);
		assertEquals(1, onePerPage.getRows().size());
		// With per_page=1 there is a second page, and its absolute link is read from the rows@next
		// value of the first row.
		String next = onePerPage.getRows().get(0).getValue("rows@next");
		assertTrue(next.startsWith(ApiStandIn.baseUrl() + "/v3/surveys?") && next.contains("page=2"), next);
	}

	@Test
	void readResponseBodyEmptiesNotFoundAndRaisesOtherServerErrors() throws Exception {
		PropertySet missing = request("AuthScheme=AccessToken;AccessToken=t1;", "surveys/999999999");
		// A 404 reads as an empty body instead of an error.
		assertEquals("", TokenRestDataSource.readResponseBody(TokenRestDataSource.createDataSource(missing, null)));

		PropertySet badToken = request("AuthScheme=AccessToken;AccessToken=wrong;", "surveys");
		SchemaException e = assertThrows(SchemaException.class, () -> TokenRestDataSource.readResponseBody(TokenRestDataSource.createDataSource(badToken, null)));
		// Other errors surface as a SchemaException carrying the message from the server's error
		// body.
		assertEquals("The authorization token provided was invalid.", e.getMessage());
	}

	@Test
	void eachAuthSchemeSendsItsTokenAndFailsWithoutOne() throws Exception {
		// The stand-in refuses any other token, so this passes only when OAuthAccessToken is sent.
		new TokenRestDataSource().execute(request("AuthScheme=OAuth;OAuthAccessToken=t1;", "surveys"));

		PropertySet noAccessToken = request("AuthScheme=AccessToken;", "surveys");
		SchemaException e = assertThrows(SchemaException.class, () -> new TokenRestDataSource().execute(noAccessToken));
		// Each scheme without its token fails with its own error code.
		assertEquals(327683, e.getCode());

		PropertySet noOAuthToken = request("AuthScheme=OAuth;", "surveys");
		e = assertThrows(SchemaException.class, () -> new TokenRestDataSource().execute(noOAuthToken));
		assertEquals(196611, e.getCode());
	}

	@Test
	void rowParserReadsTextSplitInsideCharactersAndExpandsSubRepeatElements() throws Exception {
		PropertySet props = new PropertySet(null);
		JsonRowParser parser = new JsonRowParser(props);
		// Streaming, with answers as a sub-repeat element, turns the single data item into one row
		// per answer, each also holding the item's own fields such as t.
		parser.setStreaming(true);
		parser.setSubRepeatElements(new ArrayList<String>(List.of("answers")));
		parser.setPaths(new Hashtable(), "/json/data/", true);
		CharDecoder decoder = new CharDecoder("UTF8", parser::parse);
		byte[] json = "{\"data\": [{\"id\": \"1\", \"t\": \"é😀\", \"answers\": [{\"c\": 1}, {\"c\": 2}]}]}".getBytes("UTF-8");
		// One byte per write splits é (2 bytes) and the emoji (4 bytes, a surrogate pair in Java)
		// across calls, so the decoder has to carry partial characters from one write to the next.
		for (int i = 0; i < json.length; i++) {
			decoder.write(json, i, 1);
		}
		// The rows are checked only after close, which ends the streaming parse.
		parser.close();
		assertEquals(2, props.getRows().size());
		assertEquals("é😀", props.getRows().get(1).getValue("t"));
		// Values below the repeat element are keyed by their path, here answers/c, and the second
		// row holds the second answer.
		assertEquals("2", props.getRows().get(1).getValue("answers/c"));
	}
}
