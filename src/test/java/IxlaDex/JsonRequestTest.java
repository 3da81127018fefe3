package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;
import java.sql.Connection;
import java.sql.DriverManager;
import org.junit.jupiter.api.Test;

class JsonRequestTest {

	@Test
	void patchSendsTheJsonBodyAndRaisesTheServersErrorMessage() throws Exception {
		String id = ApiStandIn.create("surveys", "{\"title\": \"before\"}");
		try (Connection c = DriverManager.getConnection("jdbc:surveymonkey:AuthScheme=AccessToken;AccessToken=t1;")) {
			ConnectionConfig config = c.unwrap(SurveyMonkeyConnection.class).getConfig();
			PropertySet message = new PropertySet(config);
			new JsonRequest(message, config).withPath(ApiStandIn.baseUrl() + "/v3/surveys/" + id).withJsonBody("{\"title\": \"after\"}").execute("PATCH");
			assertEquals("after", message.getRows().get(0).getValue("title"));

			SchemaException e = assertThrows(SchemaException.class, () -> new JsonRequest(new PropertySet(config), config)
					.withPath(ApiStandIn.baseUrl() + "/v3/surveys/999999999").withJsonBody("{}").execute("PATCH"));
			assertEquals("There was an error retrieving the requested resource.", e.getMessage());
		}
	}
}
