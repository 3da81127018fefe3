package IxlaDex;

import static IxlaDex.ApiStandIn.connect;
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

	private static List<String> titles(Statement s, String where) throws SQLException {
		return rows(s.executeQuery("SELECT Title FROM Surveys WHERE " + where), "Title");
	}

	@Test
	void insertCreatesASurveyThatSurveysLists() throws Exception {
		String title = "Poll A " + System.nanoTime();
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			assertEquals(1, s.executeUpdate("INSERT INTO SurveyDetails (Title) VALUES ('" + title + "')", Statement.RETURN_GENERATED_KEYS));
			List<String> ids = rows(s.getGeneratedKeys(), "Id");
			assertEquals(1, ids.size());
			assertEquals(ids, rows(s.executeQuery("SELECT * FROM Surveys WHERE Title = '" + title + "'"), "Id"));
		}
	}

	@Test
	void updateRenamesTheSurveyItsKeyNames() throws Exception {
		String id = ApiStandIn.create("surveys", "{\"title\": \"Poll A\"}");
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			assertFalse(s.execute("UPDATE SurveyDetails SET Title = 'Poll B' WHERE Id = '" + id + "'"));
			assertEquals(1, s.getUpdateCount());
			assertEquals(List.of("Poll B"), titles(s, "Id = '" + id + "'"));
		}
	}

	@Test
	void deleteRemovesTheRowsItsWhereMatches() throws Exception {
		String id = ApiStandIn.create("surveys", "{\"title\": \"Gone\", \"pages\": [{\"title\": \"x\"}, {\"title\": \"x\"}, {\"title\": \"y\"}]}");
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			// a WHERE on other columns than the URL's selects the keys of the rows first
			assertEquals(2, s.executeUpdate("DELETE FROM Pages WHERE SurveyId = '" + id + "' AND Title = 'x'"));
			assertEquals(List.of("y"), rows(s.executeQuery("SELECT Title FROM Pages WHERE SurveyId = '" + id + "'"), "Title"));
			s.addBatch("DELETE FROM Surveys WHERE Id = '" + id + "'");
			assertArrayEquals(new int[] { 1 }, s.executeBatch());
			assertEquals(List.of(), titles(s, "Id = '" + id + "'"));
		}
	}

	@Test
	void preparedInsertAddsPagesOneByOneAndInBatches() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Paged\"}");
		try (Connection c = connect(""); PreparedStatement insert = c.prepareStatement("INSERT INTO Pages (SurveyId, Title) VALUES (?, ?)")) {
			insert.setString(1, survey);
			insert.setString(2, "P1");
			assertEquals(1, insert.executeUpdate());
			insert.setString(2, "P2");
			insert.addBatch();
			insert.setString(2, "P3");
			insert.addBatch();
			assertArrayEquals(new int[] { 1, 1 }, insert.executeBatch());
			ResultSet pages = c.createStatement().executeQuery("SELECT Title FROM Pages WHERE SurveyId = '" + survey + "' ORDER BY Position");
			assertEquals(List.of("P1", "P2", "P3"), rows(pages, "Title"));
		}
	}

	@Test
	void insertIntoCollectorDetailsWithItsRequiredColumnsAddsACollector() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Collected\"}");
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			s.executeUpdate("INSERT INTO CollectorDetails (SurveyId, Name, ThankYouPageIsEnabled, Type) VALUES ('" + survey + "', 'Link', true, 'weblink')");
			List<String> id = rows(s.getGeneratedKeys(), "Id");
			assertEquals(id, rows(s.executeQuery("SELECT Id FROM SurveyCollectors WHERE SurveyId = '" + survey + "'"), "Id"));
			assertEquals(List.of("true"), rows(s.executeQuery("SELECT Name, ThankYouPageIsEnabled FROM CollectorDetails WHERE Id = '" + id.get(0) + "'"), "ThankYouPageIsEnabled"));
			assertEquals(id, rows(s.executeQuery("SELECT Id FROM SurveyCollectors WHERE SurveyId = '" + survey + "' AND Id = '" + id.get(0) + "'"), "Id"));
			assertEquals(1, s.executeUpdate("DELETE FROM SurveyCollectors WHERE Id = '" + id.get(0) + "'"));
			assertEquals(List.of(), rows(s.executeQuery("SELECT Id FROM SurveyCollectors WHERE SurveyId = '" + survey + "'"), "Id"));
		}
	}

	@Test
	void insertWithoutARequiredColumnFailsNamingIt() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"Required\"}");
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class,
					() -> s.executeUpdate("INSERT INTO CollectorDetails (SurveyId, Name) VALUES ('" + survey + "', 'Link')"));
			assertTrue(e.getMessage().contains("ThankYouPageIsEnabled"), e.getMessage());
		}
	}

	@Test
	void aStatementTheTableHasNoBlockForIsRefused() throws Exception {
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate("UPDATE Surveys SET Title = 'x' WHERE Id = '1'"));
			assertTrue(e.getMessage().contains("Surveys") && e.getMessage().contains("UPDATE"), e.getMessage());
		}
	}

	@Test
	void aReadOnlyColumnIsRefusedUnlessAllowReadOnlyColumnsInUpdate() throws Exception {
		String survey = ApiStandIn.create("surveys", "{\"title\": \"RO\"}");
		String page = ApiStandIn.create("surveys/" + survey + "/pages", "{\"title\": \"Old\"}");
		String update = "UPDATE Pages SET SurveyId = '" + survey + "', Title = 'New' WHERE SurveyId = '" + survey + "' AND Id = '" + page + "'";
		try (Connection c = connect(""); Statement s = c.createStatement()) {
			SQLException e = assertThrows(SQLException.class, () -> s.executeUpdate(update));
			assertTrue(e.getMessage().contains("SurveyId"), e.getMessage());
		}
		try (Connection c = connect("AllowReadOnlyColumnsInUpdate=true;"); Statement s = c.createStatement()) {
			assertEquals(1, s.executeUpdate(update));
			assertEquals(List.of("New"), rows(s.executeQuery("SELECT Title FROM Pages WHERE SurveyId = '" + survey + "'"), "Title"));
		}
	}
}
