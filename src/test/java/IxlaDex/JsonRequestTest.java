/*
 * Sends a PATCH with an empty JSON body for survey id 999999999 through JsonRequest, which is
 * built from the configuration of a live connection. It expects a SchemaException whose message is
 * the server's error text.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;
import java.sql.Connection;
import org.junit.jupiter.api.Test;

class JsonRequestTest {

	@Test
	void anErrorAnswerRaisesTheServersMessage() throws Exception {
		try (Connection c = ApiStandIn.connect("")) {
			// unwrap reaches the driver's own connection class so that its configuration can back
			// a standalone request.
			ConnectionConfig config = c.unwrap(SurveyMonkeyConnection.class).getConfig();
			SchemaException e = assertThrows(SchemaException.class, () -> new JsonRequest(new PropertySet(config), config)
					.withPath(ApiStandIn.baseUrl() + "/v3/surveys/999999999").withJsonBody("{}").execute("PATCH"));
			assertEquals("There was an error retrieving the requested resource.", e.getMessage());
		}
	}
}
