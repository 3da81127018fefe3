/*
 * Runs SELECT queries through the driver against surveys made with ApiStandIn.create and checks
 * the rows that come back. It covers full reads, MaxRows caps, WHERE with =, LIKE and IN, ORDER BY
 * and LIMIT across small result pages, the stats and message views, conditions checked on the
 * fetched rows, and unknown tables. Titles carry a marker built from System.nanoTime, so each test
 * can pick out its own surveys among those that other tests have created.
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
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.jupiter.api.Test;

class SelectTest {

	@Test
	void selectReadsEverySurvey() throws Exception {
		String marker = "all" + System.nanoTime();
		// TreeMaps keyed by id compare as equal whatever order the rows arrive in.
		Map<String, String> created = new TreeMap<String, String>();
		for (String title : List.of(marker + " A", marker + " B", marker + " C")) {
			created.put(ApiStandIn.create("surveys", "{\"title\": \"" + title + "\"}"), title);
		}
		Map<String, String> read = new TreeMap<String, String>();
		try (Connection c = connect(""); ResultSet rs = c.createStatement().executeQuery("SELECT Id, Title FROM Surveys")) {
			// Only the two named columns come back, not every column of the table.
			assertEquals(2, rs.getMetaData().getColumnCount());
			while (rs.next()) {
				// Surveys from other tests are skipped by checking for the marker prefix.
				if (rs.getString("Title").startsWith(marker)) {
					read.put(rs.getString(1), rs.getString(2));
				}
			}
		}
		assertEquals(created, read);
	}

	@Test
	void maxRowsCapsTheRowsAndTheStatementsSettingWins() throws Exception {
		for (int i = 0; i < 3; i++) {
			ApiStandIn.create("surveys", "{\"title\": \"cap" + i + "\"}");
		}
		// MaxRows=1 in the connection string caps a statement with no limit of its own at one row.
		try (Connection c = connect("MaxRows=1;")) {
			assertEquals(1, rows(c.createStatement().executeQuery("SELECT Id FROM Surveys"), "Id").size());
			java.sql.Statement s = c.createStatement();
			// setMaxRows on the statement takes precedence over the connection property. At least
			// three surveys exist, so a result of 2 really is the cap at work.
			s.setMaxRows(2);
			assertEquals(2, rows(s.executeQuery("SELECT Id FROM Surveys"), "Id").size());
		}
	}

	@Test
	void parametersFiltersSortingAndPagesReachTheApi() throws Exception {
		String marker = "push" + System.nanoTime();
		// The pages are created out of position order, P2 first, so ORDER BY Position has
		// something to reorder.
		String a = ApiStandIn.create("surveys", "{\"title\": \"" + marker + " A\", \"pages\": [{\"title\": \"P2\", \"position\": 2}, {\"title\": \"P1\", \"position\": 1}]}");
		String b = ApiStandIn.create("surveys", "{\"title\": \"" + marker + " B\"}");
		ApiStandIn.create("surveys", "{\"title\": \"" + marker + " C\"}");
		String collector = ApiStandIn.create("surveys/" + a + "/collectors", "{\"name\": \"Mail\", \"type\": \"email\"}");
		// One recipient is marked opened and one is not, so the stats below expect 2 recipients, 1
		// opened and 1 not sent.
		String message = ApiStandIn.create("collectors/" + collector + "/messages", "{\"scheduled_date\": \"2030-01-01T00:00:00+00:00\", \"recipients\": [{\"email\": \"x@y.z\", \"mail_status\": \"opened\"}, {\"email\": \"v@y.z\"}]}");
		// With PageSize=1, each result below spans several pages of one row, and the rows must
		// still come back complete and in order.
		try (Connection c = connect("PageSize=1;")) {
			PreparedStatement byTitle = c.prepareStatement("SELECT * FROM Surveys WHERE Title = ?");
			byTitle.setString(1, marker + " B");
			assertEquals(List.of(b), rows(byTitle.executeQuery(), "Id"));
			PreparedStatement byId = c.prepareStatement("SELECT Title FROM Surveys WHERE Id = ?");
			byId.setString(1, b);
			assertEquals(List.of(marker + " B"), rows(byId.executeQuery(), "Title"));

			// DESC with LIMIT 2 keeps C and B of the three marked surveys and drops A.
			PreparedStatement sorted = c.prepareStatement("SELECT Title FROM Surveys WHERE Title LIKE ? ORDER BY Title DESC LIMIT 2");
			sorted.setString(1, marker + "%");
			assertEquals(List.of(marker + " C", marker + " B"), rows(sorted.executeQuery(), "Title"));

			ResultSet pages = prepare(c, "SELECT Title, SurveyId FROM Pages WHERE SurveyId = ? ORDER BY Position", a).executeQuery();
			assertEquals(List.of("P1", "P2"), rows(pages, "Title"));
			// Survey b has no pages, so IN over b and a yields only a's two pages, sorted by
			// title.
			pages = prepare(c, "SELECT Title FROM Pages WHERE SurveyId IN (?, ?) ORDER BY Title", b, a).executeQuery();
			assertEquals(List.of("P1", "P2"), rows(pages, "Title"));

			PreparedStatement stats = c.prepareStatement("SELECT CollectorId, Recipients, Opened, NotSent FROM CollectorStats WHERE CollectorId = ?");
			stats.setString(1, collector);
			ResultSet rs = stats.executeQuery();
			assertTrue(rs.next());
			assertEquals(collector, rs.getString("CollectorId"));
			assertEquals(List.of(2, 1, 1), List.of(rs.getInt("Recipients"), rs.getInt("Opened"), rs.getInt("NotSent")));
			// Two conditions joined by AND pick out one message, and ScheduleDate reads back as a
			// timestamp.
			rs = prepare(c, "SELECT ScheduleDate FROM CollectorMessageDetails WHERE CollectorId = ? AND Id = ?", collector, message).executeQuery();
			assertTrue(rs.next());
			assertNotNull(rs.getTimestamp("ScheduleDate"));
		}
	}

	@Test
	void conditionsTheApiCannotTakeAreCheckedOnTheRows() throws Exception {
		String marker = "cond" + System.nanoTime();
		for (String title : List.of(marker + " A", marker + " B", marker + " C")) {
			ApiStandIn.create("surveys", "{\"title\": \"" + title + "\"}");
		}
		try (Connection c = connect("")) {
			// BETWEEN includes both ends, so A and B come back but C does not.
			PreparedStatement between = c.prepareStatement("SELECT Title FROM Surveys WHERE Title BETWEEN ? AND ? ORDER BY Title");
			between.setString(1, marker + " A");
			between.setString(2, marker + " B");
			assertEquals(List.of(marker + " A", marker + " B"), rows(between.executeQuery(), "Title"));

			// NOT over an OR, combined with LIKE on the marker, excludes A and B and leaves only
			// C.
			PreparedStatement not = c.prepareStatement("SELECT Title FROM Surveys WHERE NOT (Title = ? OR Title = ?) AND Title LIKE ?");
			not.setString(1, marker + " A");
			not.setString(2, marker + " B");
			not.setString(3, marker + "%");
			assertEquals(List.of(marker + " C"), rows(not.executeQuery(), "Title"));
		}
	}

	@Test
	void anUnknownTableFailsNamingIt() throws Exception {
		try (Connection c = connect("")) {
			// The error message must name the unknown table.
			SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeQuery("SELECT * FROM NoSuchTable"));
			assertTrue(e.getMessage().contains("NoSuchTable"), e.getMessage());
		}
	}
}
