/*
 * Runs INSERT, UPDATE and DELETE through the driver and checks their effects by reading back with
 * SELECT or straight from ApiStandIn. Setup data goes in through ApiStandIn.create, which returns
 * the new object's id, and nanoTime titles keep searches on this run's data. It also covers
 * generated keys, batches, required and read-only columns, and statements a table has no support
 * for.
 */
package IxlaDex;

import static IxlaDex.ApiStandIn.connect;
import static IxlaDex.ApiStandIn.prepare;
import static IxlaDex.ApiStandIn.rows;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import org.junit.jupiter.api.Test;

class WriteTest {

	/**
	 * One title while the survey exists, an empty list after it is deleted.
	 */
	private static List<String> titles(Connection c, String id) throws SQLException {
		return rows(prepare(c, "SELECT Title FROM Surveys WHERE Id = ?", id).executeQuery(), "Title");
	}

	@Test
	void insertCreatesASurveyThatSurveysLists() throws Exception {
		String title = "Poll A " + System.nanoTime();
		// RETURN_GENERATED_KEYS makes the new survey's Id readable from getGeneratedKeys after the
		// insert.
		try (Connection c = connect(""); PreparedStatement s = c.prepareStatement("INSERT INTO SurveyDetails (Title) VALUES (?)", Statement.RETURN_GENERATED_KEYS)) {
			s.setString(1, title);
			assertEquals(1, s.executeUpdate());
			List<String> ids = rows(s.getGeneratedKeys(), "Id");
			assertEquals(1, ids.size());
			// The generated key must equal the Id the Surveys table lists for that title.
			assertEquals(ids, rows(prepare(c, "SELECT * FROM Surveys WHERE Title = ?", title).executeQuery(), "Id"));
		}
	}

	@Test
	void updateRenamesTheSurveyItsKeyNames() throws Exception {
		String id = ApiStandIn.create("surveys", "{\"title\": \"Poll A\"}");
		try (Connection c = connect(""); PreparedStatement s = prepare(c, "UPDATE SurveyDetails SET Title = 'Poll B' WHERE Id = ?", id)) {
			// execute returns false because the statement yields an update count, not a result
			// set.
			assertFalse(s.execute());
			assertEquals(1, s.getUpdateCount());
			assertEquals(List.of("Poll B"), titles(c, id));
		}
	}

	@Test
	void deleteRemovesTheRowsItsWhereMatches() throws Exception {
		String id = ApiStandIn.create("surveys", "{\"title\": \"Gone\", \"pages\": [{\"title\": \"x\"}, {\"title\": \"x\"}, {\"title\": \"y\"}]}");
		try (Connection c = connect("")) {
			// a WHERE on other columns than the URL's selects the keys of the rows first
			assertEquals(2, prepare(c, "DELETE FROM Pages WHERE SurveyId = ? AND Title = 'x'", id).executeUpdate());
			// Both pages titled x are gone and only y remains.
			assertEquals(List.of("y"), rows(prepare(c, "SELECT Title FROM Pages WHERE SurveyId = ?", id).executeQuery(), "Title"));
			PreparedStatement delete = prepare(c, "DELETE FROM Surveys WHERE Id = ?", id);
			delete.addBatch();
			// A batch of one parameter set gives an array with one count.
			assertArrayEquals(new int[] { 1 }, delete.executeBatch());
			assertEquals(List.of(), titles(c, id));
		}
	}

	@Test
	void preparedInsertAddsPagesOneByOneAndInBatches() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Paged\"}");
		try (Connection c = connect(""); PreparedStatement insert = c.prepareStatement("INSERT INTO Pages (SurveyId, Title) VALUES (?, ?)")) {
			// Parameter 1 stays set for the later execution and both batch entries, so only the
			// title changes.
			insert.setString(1, survey);
			insert.setString(2, "P1");
			assertEquals(1, insert.executeUpdate());
			insert.setString(2, "P2");
			insert.addBatch();
			insert.setString(2, "P3");
			insert.addBatch();
			assertArrayEquals(new int[] { 1, 1 }, insert.executeBatch());
			// Ordered by Position, the pages must come back in the order they were added, whether
			// singly or in the batch.
			ResultSet pages = prepare(c, "SELECT Title FROM Pages WHERE SurveyId = ? ORDER BY Position", survey).executeQuery();
			assertEquals(List.of("P1", "P2", "P3"), rows(pages, "Title"));
		}
	}

	@Test
	void insertIntoCollectorDetailsWithItsRequiredColumnsAddsACollector() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Collected\"}");
		// Type and ThankYouPageIsEnabled are given here; the test without them below shows
		// ThankYouPageIsEnabled is required.
		try (Connection c = connect(""); PreparedStatement s = prepare(c, "INSERT INTO CollectorDetails (SurveyId, Name, ThankYouPageIsEnabled, Type) VALUES (?, 'Link', true, 'weblink')", survey)) {
			s.executeUpdate();
			List<String> id = rows(s.getGeneratedKeys(), "Id");
			PreparedStatement collectors = prepare(c, "SELECT Id FROM SurveyCollectors WHERE SurveyId = ?", survey);
			assertEquals(id, rows(collectors.executeQuery(), "Id"));
			assertEquals(List.of("true"), rows(prepare(c, "SELECT Name, ThankYouPageIsEnabled FROM CollectorDetails WHERE Id = ?", id.get(0)).executeQuery(), "ThankYouPageIsEnabled"));
			// Filtering on SurveyId and Id together must still find the one collector.
			assertEquals(id, rows(prepare(c, "SELECT Id FROM SurveyCollectors WHERE SurveyId = ? AND Id = ?", survey, id.get(0)).executeQuery(), "Id"));
			assertEquals(1, prepare(c, "DELETE FROM SurveyCollectors WHERE Id = ?", id.get(0)).executeUpdate());
			// The same prepared query, run again after the delete, finds nothing.
			assertEquals(List.of(), rows(collectors.executeQuery(), "Id"));
		}
	}

	@Test
	void insertIntoCollectorRecipientDetailsSendsThePhoneNumberAndDuplicatesApart() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Invited\"}");
		String collector = ApiStandIn.create("surveys/" + survey + "/collectors", "{\"name\": \"Mail\", \"type\": \"email\"}");
		String message = ApiStandIn.create("collectors/" + collector + "/messages", "{\"type\": \"invite\"}");
		try (Connection c = connect("")) {
			// PhoneNumber and Duplicates must reach the request body as phone_number and
			// duplicates.
			assertEquals(1, prepare(c, "INSERT INTO CollectorRecipientDetails (CollectorId, MessageId, Email, PhoneNumber, Duplicates) VALUES (?, ?, ?, ?, ?)",
					collector, message, "a@b.c", "555", "add").executeUpdate());
		}
		// Reads the recipients from the server directly, past the driver; the match needs each
		// pair written as "key": "value" with one space.
		String body = ApiStandIn.get("collectors/" + collector + "/messages/" + message + "/recipients").body();
		assertTrue(body.contains("\"phone_number\": \"555\"") && body.contains("\"duplicates\": \"add\""), body);
	}

	@Test
	void insertWithoutARequiredColumnFailsNamingIt() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Required\"}");
		try (Connection c = connect(""); PreparedStatement s = prepare(c, "INSERT INTO CollectorDetails (SurveyId, Name) VALUES (?, 'Link')", survey)) {
			SQLException e = assertThrows(SQLException.class, s::executeUpdate);
			// The error names the missing required column.
			assertTrue(e.getMessage().contains("ThankYouPageIsEnabled"), e.getMessage());
		}
	}

	@Test
	void aStatementTheTableHasNoBlockForIsRefused() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE Surveys SET Title = 'x' WHERE Id = '1'"));
			// Surveys accepts no UPDATE, and the error names both the table and the statement
			// kind.
			assertTrue(e.getMessage().contains("Surveys") && e.getMessage().contains("UPDATE"), e.getMessage());
		}
	}

	@Test
	void aReadOnlyColumnIsRefusedUnlessAllowReadOnlyColumnsInUpdate() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"RO\"}");
		String page = ApiStandIn.create("surveys/" + survey + "/pages", "{\"title\": \"Old\"}");
		String update = "UPDATE Pages SET SurveyId = ?, Title = 'New' WHERE SurveyId = ? AND Id = ?";
		try (Connection c = connect(""); PreparedStatement s = prepare(c, update, survey, survey, page)) {
			// With default settings, setting the read-only SurveyId fails and the error names that
			// column.
			SQLException e = assertThrows(SQLException.class, s::executeUpdate);
			assertTrue(e.getMessage().contains("SurveyId"), e.getMessage());
		}
		try (Connection c = connect("AllowReadOnlyColumnsInUpdate=true;"); PreparedStatement s = prepare(c, update, survey, survey, page)) {
			// With AllowReadOnlyColumnsInUpdate=true the same statement updates one page and its
			// title changes.
			assertEquals(1, s.executeUpdate());
			assertEquals(List.of("New"), rows(prepare(c, "SELECT Title FROM Pages WHERE SurveyId = ?", survey).executeQuery(), "Title"));
		}
	}
}
