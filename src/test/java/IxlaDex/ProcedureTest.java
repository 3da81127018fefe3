/*
 * Runs the driver's stored procedures end to end: creating, updating and deleting questions and
 * responses, SendMessage, the OAuth code exchange, CreateSchema and license activation. Each test
 * builds its data with ApiStandIn.create and calls the procedure through EXEC, CALL or a JDBC
 * escape. It then checks the effect with ApiStandIn.get rather than relying only on the
 * procedure's own result. The first helper asserts that a result has a row and leaves the cursor
 * on it.
 */
package IxlaDex;

import static IxlaDex.ApiStandIn.connect;
import static IxlaDex.ApiStandIn.prepare;
import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcedureTest {

	/**
	 * The first row of a procedure's result.
	 */
	private static ResultSet first(ResultSet rs) throws SQLException {
		assertTrue(rs.next());
		return rs;
	}

	@Test
	void questionsAreCreatedUpdatedAndDeleted() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Pies\"}");
		String page = ApiStandIn.create("surveys/" + survey + "/pages", "{\"title\": \"P1\"}");
		try (Connection c = connect("")) {
			// EXEC takes Name=value pairs. The ? placeholders bind the survey and page ids, and
			// the JSON arguments go in as quoted string literals.
			ResultSet created = first(prepare(c, "EXEC CreateSurveyQuestion SurveyId=?, PageId=?, Family='single_choice', Subtype='vertical', Position=1,"
					+ " Headings='[{\"heading\": \"Best pie?\"}]', Answers='{\"choices\": [{\"text\": \"Apple\"}]}'", survey, page).executeQuery());
			// Result columns are read by name: QuestionId for the new question, and Success.
			String question = created.getString("QuestionId");
			assertTrue(created.getBoolean("Success"));
			// The survey's details view is fetched from the API to confirm that the heading
			// actually arrived.
			assertTrue(ApiStandIn.get("surveys/" + survey + "/details").body().contains("Best pie?"));

			PreparedStatement update = c.prepareStatement("EXEC UpdateSurveyQuestion SurveyId=?, PageId=?, QuestionId=?, Headings=?");
			update.setString(1, survey);
			update.setString(2, page);
			update.setString(3, question);
			// A JSON argument can be bound as a string parameter as well as written inline.
			update.setString(4, "[{\"heading\": \"Worst pie?\"}]");
			assertTrue(first(update.executeQuery()).getBoolean("Success"));
			String details = ApiStandIn.get("surveys/" + survey + "/details").body();
			// The old heading must be gone, which shows that Headings replaces the list rather
			// than adding to it.
			assertTrue(details.contains("Worst pie?") && !details.contains("Best pie?"), details);

			String collector = ApiStandIn.create("surveys/" + survey + "/collectors", "{\"name\": \"Link\"}");
			// A response answering the new question is created so that deleting the question can
			// be seen to remove its answers as well.
			ApiStandIn.create("collectors/" + collector + "/responses", "{\"pages\": [{\"id\": \"" + page + "\", \"questions\": [{\"id\": \""
					+ question + "\", \"answers\": [{\"choice_id\": \"1\"}]}]}]}");
			// CALL with positional arguments reaches the same procedure as EXEC with named ones;
			// here the order is survey, page, question.
			PreparedStatement delete = c.prepareStatement("CALL DeleteSurveyQuestion(?, ?, ?)");
			delete.setString(1, survey);
			delete.setString(2, page);
			delete.setString(3, question);
			delete.execute();
			// After the delete, the API answers 404 for the question's path.
			assertEquals(404, ApiStandIn.get("surveys/" + survey + "/pages/" + page + "/questions/" + question).statusCode());
			// the question's answers go with it
			assertFalse(c.createStatement().executeQuery("SELECT * FROM Pies_Responses").next());
		}
	}

	@Test
	void inputsAreCheckedAgainstTheScript() throws Exception {
		try (Connection c = connect("")) {
			// Leaving out SurveyId fails, and the message names the missing input.
			SQLException missing = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXEC UpdateSurveyQuestion PageId='1', QuestionId='2'"));
			assertTrue(missing.getMessage().contains("SurveyId"), missing.getMessage());
			// A value that cannot be converted to Position's type also fails, and the message
			// names Position.
			SQLException type = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("EXEC UpdateSurveyQuestion SurveyId='1', PageId='1', QuestionId='2', Position='first'"));
			assertTrue(type.getMessage().contains("Position"), type.getMessage());
		}
	}

	@Test
	void responsesAreCreatedUpdatedAndDeleted() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Cakes\"}");
		String collector = ApiStandIn.create("surveys/" + survey + "/collectors", "{\"name\": \"Link\"}");
		try (Connection c = connect("")) {
			// Pages='[]' sends an empty page list, and CustomValue then appears in the stored
			// response.
			ResultSet created = first(prepare(c, "EXEC CreateSurveyResponse CollectorId=?, CustomValue='first', Pages='[]'", collector).executeQuery());
			String response = created.getString("ResponseId");
			String path = "collectors/" + collector + "/responses/" + response;
			assertTrue(ApiStandIn.get(path).body().contains("\"first\""));

			prepare(c, "EXEC UpdateSurveyResponse CollectorId=?, ResponseId=?, CustomValue='second'", collector, response).execute();
			assertTrue(ApiStandIn.get(path).body().contains("\"second\""));

			prepare(c, "EXEC DeleteSurveyResponse CollectorId=?, ResponseId=?", collector, response).execute();
			// After DeleteSurveyResponse, the response path answers 404.
			assertEquals(404, ApiStandIn.get(path).statusCode());
		}
	}

	@Test
	void sendMessageMarksTheMessageSent() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Tea\"}");
		String collector = ApiStandIn.create("surveys/" + survey + "/collectors", "{\"name\": \"Mail\", \"type\": \"email\"}");
		String message = ApiStandIn.create("collectors/" + collector + "/messages", "{\"recipients\": [{\"email\": \"x@y.z\"}]}");
		// The JDBC call escape maps its four ? in order to the SendMessage parameters.
		try (Connection c = connect(""); CallableStatement call = c.prepareCall("{call SendMessage(?, ?, ?, ?)}")) {
			call.setString(1, collector);
			call.setString(2, message);
			// A SQL NULL is allowed for the third input, the timestamp.
			call.setNull(3, Types.TIMESTAMP);
			// The fourth parameter is registered as a boolean output, and getBoolean reads it
			// after execute.
			call.registerOutParameter(4, Types.BOOLEAN);
			call.execute();
			assertTrue(call.getBoolean(4));
		}
		// The check runs after the connection has closed: the stored message's status must read
		// sent.
		assertTrue(ApiStandIn.get("collectors/" + collector + "/messages/" + message).body().contains("\"sent\""));
	}

	@Test
	void oauthCodeIsExchangedForAToken() throws Exception {
		String token;
		// The client id, secret and callback URL are what the connection needs to build the
		// authorization URL and to exchange the code.
		try (Connection c = connect("AuthScheme=OAuth;OAuthClientId=app1;OAuthClientSecret=s;CallbackURL=http://127.0.0.1/cb;")) {
			String url = first(c.createStatement().executeQuery("EXEC GetOAuthAuthorizationURL State='s1'")).getString("URL");
			assertTrue(url.startsWith(ApiStandIn.baseUrl() + "/oauth/authorize?") && url.contains("client_id=app1"), url);
			// The test requests the authorization URL itself. The default HttpClient does not
			// follow redirects, so the response's Location header is still available to read.
			HttpResponse<Void> authorize = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.discarding());
			// The regex keeps only the value of the code query parameter, up to the next & or the
			// end of the string.
			String code = authorize.headers().firstValue("Location").orElseThrow().replaceAll(".*code=([^&]*).*", "$1");
			// AuthMode WEB with the code as Verifier trades it for a token, returned in the
			// OAuthAccessToken column.
			token = first(prepare(c, "EXEC GetOAuthAccessToken AuthMode='WEB', Verifier=?", code).executeQuery()).getString("OAuthAccessToken");
		}
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Scones\"}");
		// A new connection given only that token can list surveys, including one created after the
		// exchange.
		try (Connection c = DriverManager.getConnection("jdbc:surveymonkey:AuthScheme=OAuth;OAuthAccessToken=" + token + ";")) {
			assertTrue(ApiStandIn.rows(c.createStatement().executeQuery("SELECT Id FROM Surveys")).contains(survey));
		}
	}

	@Test
	void createSchemaWritesTheTablesScript(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("surveys.rsd");
		try (Connection c = connect("")) {
			// When FileName is given, the script is written to that file and Result reads Success.
			ResultSet written = first(prepare(c, "EXEC CreateSchema TableName='Surveys', FileName=?", file.toString()).executeQuery());
			assertEquals("Success", written.getString("Result"));
			String script = Files.readString(file);
			assertTrue(script.contains("title=\"Surveys\""), script);
			// Without FileName, the script comes back base64-encoded in FileData. The table name
			// matches regardless of case, and the decoded UTF-8 text equals the file's contents.
			String data = first(c.createStatement().executeQuery("EXEC CreateSchema TableName='surveys'")).getString("FileData");
			assertEquals(script, new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
		}
	}

	@Test
	void licenceServerRefuses(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("licence.lic");
		try (Connection c = connect("")) {
			// Activation fails with the license server's refusal in the message, and no file is
			// left at FileLocation.
			SQLException e = assertThrows(SQLException.class, () -> prepare(c, "EXEC SYS_ACTIVATELICENSE ProductKey='K', FileLocation=?", file.toString()).execute());
			assertTrue(e.getMessage().contains("licence server refused"), e.getMessage());
		}
		assertFalse(Files.exists(file));
	}
}
