/*
 * Seeds one survey through ApiStandIn once for the whole class and reads it back through the
 * driver's tables: the per-survey Responses and Questions tables, RollupQuestions and Rollups,
 * Contacts, and the question details reader. The marker M puts a per-run suffix into titles and
 * ids, so names stay apart from data left by earlier runs and each expected value can be written
 * out in full. Tests that need other shapes create their own surveys or contacts next to the
 * shared seed.
 */
package IxlaDex;

import static IxlaDex.ApiStandIn.connect;
import static IxlaDex.ApiStandIn.prepare;
import static IxlaDex.ApiStandIn.rows;
import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The tables of a survey, RollupQuestions and Contacts, against a survey "Team Poll <m>" with two
 * pages (a single-choice, a matrix rating and an open-ended question) and three responses.
 */
class SurveyTablesTest {
	/**
	 * Every '~' in the seed JSON is replaced by this marker, so question ids become M + "1" and
	 * page ids M + "p1".
	 */
	private static final String M = "p" + System.nanoTime();
	/**
	 * The tests expect the table names to come from the survey title with its spaces turned into
	 * underscores.
	 */
	private static final String TABLE = "Team_Poll_" + M;
	/**
	 * Id the server gave the seeded survey; the details, questions and rollup tests read it.
	 */
	private static String survey;

	@BeforeAll
	static void seed() throws Exception {
		// Single quotes are turned into double quotes before posting. The three questions are a
		// single choice with weights 1 and 2, a two-row rating matrix with weights 1 and 5, and an
		// open-ended question on the second page.
		survey = ApiStandIn.create("surveys", ("{'title': 'Team Poll ~', 'pages': [{'id': '~p1', 'title': 'First', 'questions': ["
				+ "{'id': '~1', 'family': 'single_choice', 'subtype': 'vertical', 'headings': [{'heading': 'Best day?'}],"
				+ " 'answers': {'choices': [{'id': '~c1', 'text': 'Monday', 'weight': 1}, {'id': '~c2', 'text': 'Friday', 'weight': 2}]}},"
				+ "{'id': '~2', 'family': 'matrix', 'subtype': 'rating', 'headings': [{'heading': 'Rate'}],"
				+ " 'answers': {'rows': [{'id': '~r1', 'text': 'Food'}, {'id': '~r2', 'text': 'Venue'}],"
				+ " 'choices': [{'id': '~c3', 'text': 'Bad', 'weight': 1}, {'id': '~c4', 'text': 'Good', 'weight': 5}]}}]},"
				+ "{'id': '~p2', 'title': 'Second', 'questions': [{'id': '~3', 'family': 'open_ended', 'subtype': 'single',"
				+ " 'headings': [{'heading': 'Comments?'}]}]}]}").replace('\'', '"').replace("~", M));
		String collector = ApiStandIn.create("surveys/" + survey + "/collectors", "{\"name\": \"Link\"}");
		// Each string continues the response_status value: the first response is completed and
		// answers all three questions, the second is partial with only the first question and a
		// fixed date_modified, and the third is completed with the first question and one matrix
		// row.
		for (String response : List.of(
				"'completed', 'pages': [{'id': '~p1', 'questions': [{'id': '~1', 'answers': [{'choice_id': '~c1'}]},"
						+ " {'id': '~2', 'answers': [{'row_id': '~r1', 'choice_id': '~c4'}, {'row_id': '~r2', 'choice_id': '~c3'}]}]},"
						+ " {'id': '~p2', 'questions': [{'id': '~3', 'answers': [{'text': 'Nice'}]}]}]",
				"'partial', 'date_modified': '2026-01-05T10:00:00+00:00', 'pages': [{'id': '~p1', 'questions': [{'id': '~1', 'answers': [{'choice_id': '~c2'}]}]}]",
				"'completed', 'pages': [{'id': '~p1', 'questions': [{'id': '~1', 'answers': [{'choice_id': '~c2'}]},"
						+ " {'id': '~2', 'answers': [{'row_id': '~r1', 'choice_id': '~c3'}]}]}]")) {
			ApiStandIn.create("collectors/" + collector + "/responses", ("{'response_status': " + response + "}").replace('\'', '"').replace("~", M));
		}
	}

	@Test
	void responsesGiveOneRowPerAnswerWithItsChoiceTexts() throws Exception {
		try (Connection c = connect("")) {
			String[] columns = { "QuestionText", "ChoiceText", "ChoiceWeight", "RowText", "AnswerText", "PageId" };
			List<String> all = rows(c.createStatement().executeQuery("SELECT * FROM " + TABLE + "_Responses"), columns);
			// Row order is not asserted, so rows are sorted first. The seven rows are 4 + 1 + 2
			// answers of the three responses, one per answer or matrix cell, and choice weights
			// show only for the matrix choices.
			all.sort(null);
			assertEquals(List.of("Best day?|Friday|null|null|null|" + M + "p1", "Best day?|Friday|null|null|null|" + M + "p1",
					"Best day?|Monday|null|null|null|" + M + "p1", "Comments?|null|null|null|Nice|" + M + "p2",
					"Rate|Bad|1|Food|null|" + M + "p1", "Rate|Bad|1|Venue|null|" + M + "p1", "Rate|Good|5|Food|null|" + M + "p1"), all);
			// Only the two completed responses count: 4 rows from the first and 2 from the third.
			assertEquals(6, rows(c.createStatement().executeQuery("SELECT * FROM " + TABLE + "_Responses WHERE ResponseStatus = 'completed'"), columns).size());
			// The parameter is the partial response's date_modified written in UTC without its
			// offset, and only that response matches it.
			assertEquals(List.of("partial"), rows(prepare(c, "SELECT DISTINCT ResponseStatus FROM " + TABLE + "_Responses WHERE DateModified = ?",
					"2026-01-05 10:00:00").executeQuery(), "ResponseStatus"));
			assertTrue(c.getMetaData().getTables(null, null, TABLE + "_Responses", null).next());
			assertTrue(c.getMetaData().getTables(null, null, TABLE + "_Questions", null).next());
		}
	}

	@Test
	void onlyDateModifiedIsTheTimeCheckColumnOfTheResponses() throws Exception {
		try (Connection c = connect("")) {
			// Reaches the table's description through the provider's connection rather than
			// through SQL.
			JsonDocument table = c.unwrap(SurveyMonkeyConnection.class).getProvider().getConnection().getTable(TABLE + "_Responses");
			assertEquals("true", table.attribute("DateModified", "other:isTimeCheckColumn"));
			assertNull(table.attribute("CustomValue", "other:isTimeCheckColumn"));
		}
	}

	@Test
	void responsesOfAQuestionWithoutHeadingsOrChoicesKeepTheirText() throws Exception {
		// A survey whose only question has an empty headings list and no choices.
		String bare = ApiStandIn.create("surveys", ("{'title': 'Bare ~', 'pages': [{'id': '~b1', 'questions': [{'id': '~b2', 'family': 'open_ended', 'headings': []}]}]}")
				.replace('\'', '"').replace("~", M));
		String collector = ApiStandIn.create("surveys/" + bare + "/collectors", "{\"name\": \"Link\"}");
		ApiStandIn.create("collectors/" + collector + "/responses", "{'pages': [{'id': '~b1', 'questions': [{'id': '~b2', 'answers': [{'text': 'Hi'}]}]}]}".replace('\'', '"').replace("~", M));
		try (Connection c = connect("")) {
			// Without a heading, the row still carries the question id and the answer text.
			assertEquals(List.of(M + "b2|Hi"), rows(c.createStatement().executeQuery("SELECT * FROM Bare_" + M + "_Responses"), "QuestionId", "AnswerText"));
		}
	}

	@Test
	void questionDetailsHoldEachChoiceOnce() throws Exception {
		try (Connection c = connect("")) {
			// The row is filled by hand with the details URL and the page and question ids, so
			// SurveyQuestionsDetails can fetch without a SQL query.
			ExecutionContext context = new ExecutionContext(c.unwrap(SurveyMonkeyConnection.class).getProvider().getConnection(), null, null);
			ResultRow row = context.createRow();
			row.setValue("URL", ApiStandIn.baseUrl() + "/v3/surveys/" + survey + "/details");
			row.setValue("PageId", M + "p1");
			row.setValue("QuestionId", M + "1");
			List<String> answers = new ArrayList<String>();
			for (SurveyAnswer answer : new SurveyQuestionsDetails(context, row).fetch()) {
				answers.add(answer.text + "|" + answer.choiceIndex);
			}
			// Each choice of the single-choice question appears once, in seed order, and both
			// carry choice index 0.
			assertEquals(List.of("Monday|0", "Friday|0"), answers);
		}
	}

	@Test
	void questionsGiveOneRowPerQuestionAndChoiceWithPageTitles() throws Exception {
		try (Connection c = connect("")) {
			List<String> all = rows(c.createStatement().executeQuery("SELECT * FROM " + TABLE + "_Questions"), "SurveyId", "QuestionId", "ChoiceText", "ChoiceWeight", "RowText", "PageTitle");
			// One row per choice of the plain question, one per matrix row and choice pair (2 ×
			// 2), and one row of nulls for the open-ended question, each with its page's title.
			assertEquals(List.of(survey + "|" + M + "1|Monday|null|null|First", survey + "|" + M + "1|Friday|null|null|First",
					survey + "|" + M + "2|Bad|1|Food|First", survey + "|" + M + "2|Bad|1|Venue|First",
					survey + "|" + M + "2|Good|5|Food|First", survey + "|" + M + "2|Good|5|Venue|First",
					survey + "|" + M + "3|null|null|null|Second"), all);
		}
	}

	@Test
	void rollupQuestionsGiveCountsAndStatsOfTheSurvey() throws Exception {
		try (Connection c = connect("")) {
			List<String> all = rows(prepare(c, "SELECT * FROM RollupQuestions WHERE SurveyId = ?", survey).executeQuery(),
					"SurveyId", "ChoiceId", "ResponseCount", "Ordinal", "Min", "Max", "Mean", "Median", "Std");
			// Seven rows, the same 2 + 4 + 1 split as the Questions table.
			assertEquals(7, all.size(), all.toString());
			// Question 1 got weights 1, 2 and 2: Min 1, Max 2, Mean 5/3, Median 2, and Std
			// sqrt(((2/3)² + 2·(1/3)²) / 3) = sqrt(2/9), about 0.4714.
			assertTrue(all.contains(survey + "|" + M + "c2|2|2|1|2|1.6666666666666667|2|0.4714045207910317"), all.toString());
			// The stats belong to matrix row Food, which got weights 5 and 1: Mean 3, Median (1 +
			// 5) / 2 = 3, Std sqrt((4 + 4) / 2) = 2.
			assertTrue(all.contains(survey + "|" + M + "c4|1|2|1|5|3|3|2"), all.toString());
			// An unknown survey id gives no rows rather than an error.
			assertEquals(List.of(), rows(prepare(c, "SELECT * FROM RollupQuestions WHERE SurveyId = ?", "none" + M).executeQuery(), "ChoiceId"));
			// The first question is a presentation item without an id; only the open-ended
			// question may show up.
			String shown = ApiStandIn.create("surveys", ("{'title': 'Shown ~', 'pages': [{'questions': [{'family': 'presentation'}, {'id': '~s1', 'family': 'open_ended'}]}]}")
					.replace('\'', '"').replace("~", M));
			// With PageSize=1 the result must still hold just the open-ended question.
			try (Connection paged = connect("PageSize=1;")) {
				assertEquals(List.of(M + "s1"), rows(prepare(paged, "SELECT * FROM RollupQuestions WHERE SurveyId = ?", shown).executeQuery(), "QuestionId"));
			}
			// Answered counts the responses with any answer to the question and Skipped the rest
			// of the three: 3/0, 2/1 and 1/2.
			assertEquals(List.of(M + "1|3|0", M + "2|2|1", M + "3|1|2"),
					rows(prepare(c, "SELECT * FROM Rollups WHERE SurveyId = ?", survey).executeQuery(), "QuestionId", "Answered", "Skipped"));
		}
	}

	@Test
	void contactsShowCustomFieldsUnderTheirLabels() throws Exception {
		String field = ApiStandIn.create("contact_fields", "{\"label\": \"Dept" + M + "\"}");
		ApiStandIn.create("contacts", "{\"email\": \"" + M + "@x.y\", \"custom_fields\": {\"" + field + "\": \"Sales\"}}");
		try (Connection c = connect("")) {
			// The custom field is read back as a column named after its label, holding the value
			// stored under the field's id.
			assertEquals(List.of("Sales"), rows(prepare(c, "SELECT * FROM Contacts WHERE Email = ?", M + "@x.y").executeQuery(), "Dept" + M));
		}
	}
}
