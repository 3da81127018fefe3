/*
 * Checks what DatabaseMetaData and the sys_ tables report: tables and views, columns with their
 * types and nullability, keys, and procedures with their parameters. ApiStandIn.rows flattens a
 * result into strings joined with |, so whole rows compare as list entries. The further tests show
 * that a wrong token surfaces from Sys_Connect, that DROP SCHEMA rebuilds the metadata cache only
 * when ResetSchemaCacheOnDDL is set, and that NamedStringList treats names differing only in case
 * as one key.
 */
package IxlaDex;

import static IxlaDex.ApiStandIn.connect;
import static IxlaDex.ApiStandIn.rows;
import static org.junit.jupiter.api.Assertions.*;

import cdata.jdbc.surveymonkey.SurveyMonkeyConnection;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashSet;
import java.util.List;
import org.junit.jupiter.api.Test;

class MetadataTest {

	@Test
	void tablesAreTheRowsWithContactsAndNoScriptOrProcedure() throws Exception {
		try (Connection c = connect("")) {
			DatabaseMetaData md = c.getMetaData();
			// A null catalog, schema and type list, with % as the name, lists everything.
			List<String> tables = rows(md.getTables(null, null, "%", null), "TABLE_NAME", "TABLE_TYPE");
			// Views named after individual surveys, like the Pies_Responses view ProcedureTest
			// queries, vary with the data, so they are removed before counting; 14 fixed entries
			// remain.
			tables.removeIf(t -> t.endsWith("_Questions|VIEW") || t.endsWith("_Responses|VIEW"));
			assertEquals(14, tables.size(), tables.toString());
			assertTrue(tables.containsAll(List.of("Contacts|TABLE", "Surveys|TABLE", "Rollups|VIEW")), tables.toString());
			assertTrue(tables.stream().noneMatch(t -> t.contains("Internal") || t.startsWith("sys_") || t.startsWith("CreateSchema")), tables.toString());
			// The patterns match without regard to case, so collector% still finds the Collector
			// tables. The VIEW type filter keeps only views.
			assertEquals(List.of("CollectorRecipients|SurveyMonkey", "CollectorStats|SurveyMonkey"),
					rows(md.getTables(null, "Survey%", "collector%", new String[] { "VIEW" }), "TABLE_NAME", "TABLE_SCHEM"));
			// A catalog other than the driver's yields no rows rather than an error.
			assertEquals(List.of(), rows(md.getTables("Other", null, "%", null), "TABLE_NAME"));
		}
	}

	@Test
	void columnsTypesAndKeysComeFromTheScripts() throws Exception {
		try (Connection c = connect("")) {
			DatabaseMetaData md = c.getMetaData();
			// Each row joins the column name, its java.sql.Types code and IS_NULLABLE; Surveys has
			// 11 columns.
			List<String> columns = rows(md.getColumns(null, null, "Surveys", "%"), "COLUMN_NAME", "DATA_TYPE", "IS_NULLABLE");
			assertEquals(11, columns.size());
			assertTrue(columns.containsAll(List.of("Id|" + Types.VARCHAR + "|NO", "DateCreated|" + Types.TIMESTAMP + "|YES",
					"IsOwner|" + Types.BOOLEAN + "|YES", "QuestionCount|" + Types.INTEGER + "|YES")), columns.toString());
			// In a column pattern _ matches exactly one character, so I_ picks out Id alone, and
			// REMARKS holds its description.
			assertEquals(List.of("The Id of the survey."), rows(md.getColumns(null, null, "Surveys", "I_"), "REMARKS"));

			// Key rows come ordered by column name, and KEY_SEQ gives each column's place in the
			// key: CollectorId is second and Id is first.
			assertEquals(List.of("CollectorId|2", "Id|1"), rows(md.getPrimaryKeys(null, null, "CollectorMessageDetails"), "COLUMN_NAME", "KEY_SEQ"));
			// Foreign keys are reported from both sides: CollectorDetails imports Surveys.Id, and
			// Surveys exports to the two tables whose SurveyId points at it.
			assertEquals(List.of("SurveyId|Surveys|Id"), rows(md.getImportedKeys(null, null, "CollectorDetails"), "FKCOLUMN_NAME", "PKTABLE_NAME", "PKCOLUMN_NAME"));
			assertEquals(List.of("CollectorDetails|SurveyId", "CollectorRecipientDetails|SurveyId"), rows(md.getExportedKeys(null, null, "Surveys"), "FKTABLE_NAME", "FKCOLUMN_NAME"));
		}
	}

	@Test
	void proceduresAreTheScriptsThatAreNotHidden() throws Exception {
		try (Connection c = connect("")) {
			DatabaseMetaData md = c.getMetaData();
			// Procedures come back in name order. SYS_ACTIVATELICENSE, which ProcedureTest runs,
			// is not listed.
			assertEquals(List.of("CreateSchema", "CreateSurveyQuestion", "CreateSurveyResponse", "DeleteSurveyQuestion", "DeleteSurveyResponse",
					"GetOAuthAccessToken", "GetOAuthAuthorizationURL", "SendMessage", "UpdateSurveyQuestion", "UpdateSurveyResponse"),
					rows(md.getProcedures(null, null, "%"), "PROCEDURE_NAME"));
			// In JDBC terms, COLUMN_TYPE 1 is an IN parameter and 3 is a result column, while
			// NULLABLE 0 means no nulls and 1 means nullable.
			assertEquals(List.of("CollectorId|1|0", "MessageId|1|0", "ScheduledDate|1|1", "Success|3|1"),
					rows(md.getProcedureColumns(null, null, "SendMessage", "%"), "COLUMN_NAME", "COLUMN_TYPE", "NULLABLE"));
		}
	}

	@Test
	void systemTablesRunTheirOps() throws Exception {
		try (Connection c = connect("")) {
			// Pages lists its columns in this order, and IsKey is true for its two key columns
			// only.
			assertEquals(List.of("Id|true", "SurveyId|true", "Title|false", "Description|false", "Position|false", "QuestionCount|false", "Href|false"),
					rows(c.createStatement().executeQuery("SELECT * FROM sys_tablecolumns WHERE TableName = 'Pages'"), "ColumnName", "IsKey"));
			assertEquals(List.of("Pages|Id", "Pages|SurveyId"),
					rows(c.createStatement().executeQuery("SELECT TableName, ColumnName FROM Sys_Indexes WHERE TableName = 'Pages'"), "TableName", "ColumnName"));
			assertTrue(rows(c.createStatement().executeQuery("SELECT * FROM sys_tables"), "TableName", "TableType#").contains("Rollups|VIEW"));
			// With a valid token, Sys_Connect returns an empty result rather than failing.
			assertEquals(List.of(), rows(c.createStatement().executeQuery("SELECT * FROM Sys_Connect")));
		}
	}

	@Test
	void sysConnectWithAWrongTokenFailsWithTheServersMessage() throws Exception {
		ApiStandIn.baseUrl();
		try (Connection c = DriverManager.getConnection("jdbc:surveymonkey:AuthScheme=AccessToken;AccessToken=wrong;")) {
			ResultSet rs = c.createStatement().executeQuery("SELECT * FROM Sys_Connect");
			// The failure comes from rs.next and not from executeQuery, so the request behind
			// Sys_Connect runs only when rows are first fetched.
			SQLException e = assertThrows(SQLException.class, rs::next);
			assertEquals("The authorization token provided was invalid.", e.getMessage());
		}
	}

	@Test
	void dropSchemaClearsTheMetadataCacheWhenResetSchemaCacheOnDDLIsSet() throws Exception {
		ApiStandIn.baseUrl();
		for (boolean reset : new boolean[] { false, true }) {
			// Each pass opens its own connection with ResetSchemaCacheOnDDL set from the loop,
			// false first and then true.
			try (Connection c = DriverManager.getConnection("jdbc:surveymonkey:novalidation:ResetSchemaCacheOnDDL=" + reset + ";AuthScheme=AccessToken;AccessToken=" + ApiStandIn.TOKEN + ";")) {
				MetadataCache cache = c.unwrap(SurveyMonkeyConnection.class).getProvider();
				TableInfo[] before = cache.getTables(null, null, null, 0);
				assertEquals(1, c.createStatement().executeUpdate("DROP SCHEMA SurveyMonkey"));
				// Whether the array is the same object shows if the cache was rebuilt: it is the
				// same array when reset is false and a new one when it is true.
				assertEquals(!reset, before == cache.getTables(null, null, null, 0));
				// Dropping a schema the driver does not have fails, and the message names that
				// schema.
				SQLException e = assertThrows(SQLException.class, () -> c.createStatement().executeUpdate("DROP SCHEMA Other"));
				assertTrue(e.getMessage().contains("Other"), e.getMessage());
			}
		}
	}

	@Test
	void namedListsWhoseNamesDifferOnlyInCaseAreOneKeyOfAHashSet() {
		// Equality and hashing in NamedStringList ignore case, so Lists and LISTS collapse into
		// one set entry.
		assertEquals(1, new HashSet<>(List.of(new NamedStringList("Lists", null), new NamedStringList("LISTS", null))).size());
	}
}
