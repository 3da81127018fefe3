package IxlaDex;

import static IxlaDex.ApiStandIn.connect;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.OffsetDateTime;
import java.util.Calendar;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * SQL the API cannot answer, computed on the rows: joins, grouping, subqueries and the functions.
 * Three surveys in the API stand-in: "m Pa" with two pages, "m Qb" with one, "m Pc" with none.
 */
class ClientSqlTest {
	private static final String M = "sql" + System.nanoTime();
	private static String pa;
	private static String qb;

	@BeforeAll
	static void surveys() throws Exception {
		ApiStandIn.baseUrl();
		// The Id of Pa is kept for the queries that filter on SurveyId or compare Ids.
		pa = ApiStandIn.create("surveys", "{\"title\": \"" + M + " Pa\", \"pages\": [{\"title\": \"P1\", \"position\": 1}, {\"title\": \"P2\", \"position\": 2}]}");
		qb = ApiStandIn.create("surveys", "{\"title\": \"" + M + " Qb\", \"pages\": [{\"title\": \"Q1\", \"position\": 1}]}");
		ApiStandIn.create("surveys", "{\"title\": \"" + M + " Pc\"}");
		// Only Pa gets a collector, so the SurveyCollectors join below yields exactly one row.
		ApiStandIn.create("surveys/" + pa + "/collectors", "{\"name\": \"Link\", \"type\": \"weblink\"}");
	}

	/**
	 * The rows of the prepared statement with the values given, each as its values joined by "|",
	 * without the marker of the titles.
	 */
	private static List<String> rows(String sql, String... values) throws Exception {
		try (Connection c = connect(""); PreparedStatement statement = ApiStandIn.prepare(c, sql, values)) {
			List<String> rows = ApiStandIn.rows(statement.executeQuery());
			// Removes the prefix and its following space anywhere in the row, so "<prefix> Pa|P1"
			// reads "Pa|P1".
			rows.replaceAll(row -> row.replace(M + " ", ""));
			return rows;
		}
	}

	private static String error(String sql, String... values) throws Exception {
		try (Connection c = connect(""); PreparedStatement statement = ApiStandIn.prepare(c, sql, values)) {
			// The failure may come at executeQuery or at the first next(); both run inside the
			// lambda, so either one counts.
			return assertThrows(SQLException.class, () -> statement.executeQuery().next()).getMessage();
		}
	}

	@Test
	void joins() throws Exception {
		String mine = " WHERE s.Title LIKE ?";
		assertEquals(List.of("Pa|P1", "Pa|P2", "Qb|Q1"),
				rows("SELECT s.Title, p.Title FROM Surveys s JOIN Pages p ON p.SurveyId = s.Id" + mine + " ORDER BY s.Title, p.Position", M + "%"));
		// The LEFT JOIN keeps Pc, which has no pages, with a null page title. Sorting by the first
		// column places it between Pa and Qb.
		assertEquals(List.of("Pa|P1", "Pa|P2", "Pc|null", "Qb|Q1"),
				rows("SELECT s.Title, p.Title FROM Surveys s LEFT JOIN Pages p ON p.SurveyId = s.Id" + mine + " ORDER BY 1, 2", M + "%"));
		assertEquals(List.of("Pa|P1", "Pa|P2", "Pc|null", "Qb|Q1"),
				rows("SELECT s.Title, p.Title FROM Pages p RIGHT JOIN Surveys s ON p.SurveyId = s.Id" + mine + " ORDER BY 1, 2", M + "%"));
		// The old comma join with its condition in WHERE must give the same rows as the inner
		// JOIN.
		assertEquals(List.of("Pa|P1", "Pa|P2", "Qb|Q1"),
				rows("SELECT s.Title, p.Title FROM Surveys s, Pages p" + mine + " AND p.SurveyId = s.Id ORDER BY 1, 2", M + "%"));
		// Pages cannot be read without a SurveyId: the join reads Surveys first
		assertEquals(List.of("Pa|P1", "Pa|P2", "Qb|Q1"),
				rows("SELECT s.Title, p.Title FROM Pages p JOIN Surveys s ON p.SurveyId = s.Id" + mine + " ORDER BY 1, 2", M + "%"));
		assertEquals(List.of("Pa|Link"),
				rows("SELECT s.Title, c.Name FROM Surveys s JOIN SurveyCollectors c ON c.SurveyId = s.Id" + mine, M + "%"));
	}

	@Test
	void grouping() throws Exception {
		// HAVING drops Pc, whose count is 0. DESC puts Pa (2) before Qb (1).
		assertEquals(List.of("Pa|2", "Qb|1"), rows("SELECT s.Title, COUNT(p.Id) AS pages FROM Surveys s LEFT JOIN Pages p ON p.SurveyId = s.Id"
				+ " WHERE s.Title LIKE ? GROUP BY s.Title HAVING COUNT(p.Id) > 0 ORDER BY pages DESC", M + "%"));
		// There are three pages at positions 1, 2 and 1. That gives count 3, 2 distinct, sum 4,
		// min 1 and max 2.
		assertEquals(List.of("3|2|4|1|2"), rows("SELECT COUNT(*), COUNT(DISTINCT p.Position), SUM(p.Position), MIN(p.Position), MAX(p.Position)"
				+ " FROM Surveys s JOIN Pages p ON p.SurveyId = s.Id WHERE s.Title LIKE ?", M + "%"));
		// (1 + 2) / 2 = 1.5, so AVG must not truncate to an integer.
		assertEquals(List.of("1.5"), rows("SELECT AVG(Position) FROM Pages WHERE SurveyId = ?", pa));
		assertEquals(List.of("1", "2"), rows("SELECT DISTINCT p.Position FROM Surveys s JOIN Pages p ON p.SurveyId = s.Id"
				+ " WHERE s.Title LIKE ? ORDER BY 1", M + "%"));
		// The second pattern matches Pa and Pc again. UNION drops the duplicates, so three rows
		// come back, not five.
		assertEquals(List.of("Pa", "Pc", "Qb"), rows("SELECT Title FROM Surveys WHERE Title LIKE ? UNION SELECT Title FROM Surveys"
				+ " WHERE Title LIKE ? ORDER BY Title", M + "%", M + " P%"));
	}

	@Test
	void subqueries() throws Exception {
		assertEquals(List.of("Pa", "Pc"), rows("SELECT t.Title FROM (SELECT Id, Title FROM Surveys) t WHERE t.Title LIKE ? ORDER BY 1", M + " P%"));
		// SELECT * over the derived table yields its columns in order, Id then Title, so the row
		// starts with Pa's Id.
		assertEquals(List.of(pa + "|Pa"), rows("SELECT * FROM (SELECT Id, Title FROM Surveys) t WHERE t.Title LIKE ?", M + " Pa"));
		assertEquals(List.of("Pa", "Qb"), rows("SELECT Title FROM Surveys WHERE Id IN (SELECT SurveyId FROM Pages) AND Title LIKE ? ORDER BY 1", M + "%"));
		assertEquals(List.of("P1", "P2"), rows("SELECT Title FROM Pages WHERE SurveyId = (SELECT Id FROM Surveys WHERE Title = ?)", M + " Pa"));
		// a derived table with its own FROM stays one: its nested query keeps its alias s
		assertEquals(List.of("2"), rows("SELECT t.n FROM (SELECT Title, (SELECT COUNT(*) FROM Pages p WHERE p.SurveyId = s.Id) AS n FROM Surveys s) t"
				+ " WHERE t.Title = ?", M + " Pa"));
		// Pc is the only survey with no page, so only it passes NOT IN.
		assertEquals(List.of("Pc"), rows("SELECT Title FROM Surveys WHERE Id NOT IN (SELECT SurveyId FROM Pages) AND Title LIKE ?", M + "%"));
		assertEquals(List.of("Pa|2", "Pc|0", "Qb|1"), rows("SELECT Title, (SELECT COUNT(*) FROM Pages p WHERE p.SurveyId = s.Id) FROM Surveys s"
				+ " WHERE Title LIKE ? ORDER BY 1", M + "%"));
		assertEquals(List.of("Qb"), rows("SELECT Title FROM Surveys s WHERE Title LIKE ? AND (SELECT MAX(p.Title) FROM Pages p"
				+ " WHERE p.SurveyId = s.Id) = 'Q1'", M + "%"));
		// Pa: 2 * 2 = 4 and last page P2. Qb: 1 * 2 = 2 and Q1. Pc has no pages, so both
		// subqueries give null. The LIMIT is bound as a parameter ("1").
		assertEquals(List.of("Pa|4|P2", "Pc|null|null", "Qb|2|Q1"), rows("SELECT Title, (SELECT MAX(p.Position) * 2 FROM Pages p WHERE p.SurveyId = s.Id),"
				+ " (SELECT p.Title FROM Pages p WHERE p.SurveyId = s.Id ORDER BY p.Position DESC LIMIT ?) FROM Surveys s WHERE Title LIKE ? ORDER BY 1", "1", M + "%"));
		// The scalar subquery matches all three surveys, so reading it must fail.
		assertTrue(error("SELECT (SELECT Title FROM Surveys WHERE Title LIKE ?)", M + "%").contains("more than one row"));
	}

	@Test
	void expressionsAndTheAcceptedSelect() throws Exception {
		String created = rows("SELECT DateCreated FROM Surveys WHERE Id = ?", qb).get(0);
		// The expected week is computed with Sundays starting the week, in the default time zone,
		// from the stored creation time.
		Calendar week = Calendar.getInstance();
		week.setFirstDayOfWeek(Calendar.SUNDAY);
		week.setTime(java.util.Date.from(OffsetDateTime.parse(created).toInstant()));
		// TIMEFROMPARTS(10, 5, 30, 5, 3) reads fraction 5 at precision 3 as .005. Compare
		// timeFromParts, where precision 1 gives .500.
		assertEquals(List.of(OffsetDateTime.parse(created).getMonthValue() + "|" + week.get(Calendar.WEEK_OF_YEAR) + "|A|b|10:05:30.005|&lt;a&amp;b&gt;|d|y"),
				rows("SELECT MONTH(DateCreated), WEEK(DateCreated), TRIM(BOTH 'x' FROM 'xAx'), SPLIT('a,b,c', ',', 2), TIMEFROMPARTS(10, 5, 30, 5, 3),"
						+ " XML_ESCAPE('<a&b>'), IFNULL(NULL, 'd'), CASE WHEN 1 = 1 THEN 'y' END FROM Surveys WHERE Id = ? LIMIT 1", qb));
		// Multiplication binds first: 1 + 2 * 3 = 7.
		assertEquals(List.of("7|ab|two|x|n"), rows("SELECT 1 + 2 * 3, 'a' || 'b', CASE 2 WHEN 1 THEN 'one' WHEN 2 THEN 'two' END,"
				+ " COALESCE(NULL, 'x'), IFNULL('n', 'd')"));
		assertTrue(error("SELECT IFNULL(1, 2, 3)").contains("IFNULL"));
	}

	@Test
	void month() throws Exception {
		// MONTH passes null through as null rather than failing.
		assertEquals(List.of("3|null"), rows("SELECT MONTH('2026-03-10'), MONTH(NULL)"));
		assertTrue(error("SELECT MONTH('2026-03-10', 1)").contains("The function MONTH takes 1 argument(s), not 2."));
	}

	@Test
	void week() throws Exception {
		Calendar expected = Calendar.getInstance();
		expected.setFirstDayOfWeek(Calendar.SUNDAY);
		expected.set(2026, Calendar.MARCH, 10, 0, 0, 0);
		assertEquals(List.of(String.valueOf(expected.get(Calendar.WEEK_OF_YEAR))), rows("SELECT WEEK('2026-03-10')"));
		assertTrue(error("SELECT WEEK()").contains("The function WEEK takes 1 argument(s), not 0."));
	}

	@Test
	void split() throws Exception {
		// -1 counts from the end ("c"), and 1 is the first part. An index past the last part
		// yields null.
		assertEquals(List.of("c|a|null"), rows("SELECT SPLIT('a,b,c', ',', -1), SPLIT('a;b', ';', 1), SPLIT('a', ',', 5)"));
		assertTrue(error("SELECT SPLIT('a,b', ',')").contains("The function SPLIT takes 3 argument(s), not 2."));
	}

	@Test
	void trim() throws Exception {
		// TRAILING strips only the right side and LEADING only the left. With no characters given,
		// TRIM removes spaces.
		assertEquals(List.of("xxA|Axx|ab"), rows("SELECT TRIM(TRAILING 'x' FROM 'xxAxx'), TRIM(LEADING 'x' FROM 'xxAxx'), TRIM('  ab ')"));
		assertTrue(error("SELECT TRIM('MIDDLE', 'x', 'xAx')").contains("The first parameter of function TRIM is invalid"));
		assertTrue(error("SELECT TRIM('a', 'x', 'y', 'z')").contains("The function TRIM takes 1 to 3 argument(s), not 4."));
	}

	@Test
	void timeFromParts() throws Exception {
		try (Connection c = connect(""); ResultSet rs = c.createStatement().executeQuery("SELECT TIMEFROMPARTS(23, 59, 1, 5, 1)")) {
			assertTrue(rs.next());
			// Fraction 5 at precision 1 is half a second. getTime drops the fraction entirely.
			assertEquals("23:59:01.500", rs.getString(1));
			assertEquals("23:59:01", rs.getTime(1).toString());
		}
		// Hours run from 0 to 23, so 24 is refused.
		assertTrue(error("SELECT TIMEFROMPARTS(24, 0, 0, 0, 0)").contains("Value of hour does not fall into the valid range."));
		assertTrue(error("SELECT TIMEFROMPARTS(1, 2, 3, 4)").contains("The function TIMEFROMPARTS takes 5 argument(s), not 4."));
	}

	@Test
	void xmlEscape() throws Exception {
		assertEquals(List.of("&quot;x&quot; &gt; &apos;y&apos;|null"), rows("SELECT XML_ESCAPE('\"x\" > ''y'''), XML_ESCAPE(NULL)"));
		assertTrue(error("SELECT XML_ESCAPE(1)").contains("The parameter is not a valid value."));
		assertTrue(error("SELECT XML_ESCAPE('a', 'b')").contains("The function XML_ESCAPE takes 1 argument(s), not 2."));
	}

	@Test
	void rowNumber() throws Exception {
		// Numbers follow the ORDER BY: descending titles put Qb first.
		assertEquals(List.of("1|Qb", "2|Pc", "3|Pa"), rows("SELECT _ROW_NUMBER_(), Title FROM Surveys WHERE Title LIKE ? ORDER BY Title DESC", M + "%"));
		assertTrue(error("SELECT _ROW_NUMBER_(1, 2)").contains("The function _ROW_NUMBER_ takes 0 to 1 argument(s), not 2."));
	}
}
