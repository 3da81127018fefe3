/*
 * Checks that ParserUtil.parse turns SQL text into statement trees of the expected node types and
 * that each tree's toString prints normalized SQL. Every successful case goes through the parse
 * helper, so besides its own assertions it also proves that the printed text parses back to the
 * same text. The cases cover a full SELECT, operator precedence and the parentheses it prints,
 * each statement kind including UNION and routine calls, and parse error messages, whose positions
 * are 1-based offsets of the offending token.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SqlParserTest {

	/** Parses, and checks that the printed SQL parses to the same text again. */
	private static SqlStatement parse(String sql) throws Exception {
		SqlStatement s = ParserUtil.parse(sql);
		// Comparing the first print with the print of its reparse catches a printer that drops
		// parentheses, quotes or clauses; only the texts are compared, never the trees.
		assertEquals(s.toString(), ParserUtil.parse(s.toString()).toString());
		return s;
	}

	@Test
	void selectParsesToTheTreeTheRewritersReadAndPrintsBack() throws Exception {
		SelectStatement s = (SelectStatement) parse("SELECT s.Id, COUNT(*) AS n FROM Surveys s LEFT JOIN Pages p ON p.SurveyId = s.Id"
				+ " WHERE s.Title LIKE 'A%' AND s.Id IN ('1','2') GROUP BY s.Id HAVING COUNT(*) > 1 ORDER BY n DESC LIMIT 5 OFFSET 1");
		// Printing normalizes the input: table aliases gain AS and IN lists get a space after each
		// comma, while everything else keeps its source order.
		assertEquals("SELECT s.Id, COUNT(*) AS n FROM Surveys AS s LEFT JOIN Pages AS p ON p.SurveyId = s.Id WHERE s.Title LIKE 'A%'"
				+ " AND s.Id IN ('1', '2') GROUP BY s.Id HAVING COUNT(*) > 1 ORDER BY n DESC LIMIT 5 OFFSET 1", s.toString());
		ColumnReference id = (ColumnReference) s.getSelectItems().get(0);
		assertEquals("s", id.getTable().getAlias());
		FunctionCall count = (FunctionCall) s.getSelectItems().get(1);
		assertEquals("n", count.getAlias());
		// COUNT(*) holds its star as a Star argument rather than as an empty argument list.
		assertTrue(((Star) count.getArguments().get(0)).isStar());
		assertEquals("Surveys", s.getTableName());
		JoinClause join = s.getFrom().getJoin();
		assertEquals(JoinType.LEFT, join.getType());
		assertEquals("p", join.getTable().getAlias());
		assertEquals(ComparisonOperator.EQUAL, ((ComparisonCondition) join.getCondition()).getOperator());
		LogicalExpression where = (LogicalExpression) s.getWhere();
		assertEquals(LogicalOperator.And, where.getOperator());
		assertInstanceOf(LikeExpression.class, where.getLeft());
		// The WHERE splits at its one AND into the LIKE on the left and the IN list on the right,
		// which holds its two quoted values as separate items.
		assertEquals(2, ((InListCondition) where.getRight()).getValues().size());
		assertEquals(1, s.getGroupBy().size());
		assertInstanceOf(FunctionCall.class, ((ComparisonCondition) s.getHaving()).getLeft());
		SortItem order = s.getOrderBy().get(0);
		// The sort item keeps the alias name n, not the COUNT(*) expression.
		assertEquals("n", order.name());
		assertEquals(SortOrder.Desc, order.order());
		assertEquals("5", s.getLimit().toString());
		assertEquals("1", s.getOffset().toString());
	}

	@Test
	void precedenceDecidesTheTreeAndTheParenthesesPrinted() throws Exception {
		// The select item must parse as ((1 + (2 * 3)) - 4) || 'x', with || binding loosest. In
		// the WHERE, NOT covers the whole comparison a = 1, AND binds tighter than OR, and the AND
		// inside BETWEEN belongs to the range.
		SelectStatement s = (SelectStatement) parse("SELECT 1 + 2 * 3 - 4 || 'x' FROM t WHERE NOT a = 1 OR b = 2 AND c BETWEEN 1 AND 2");
		LogicalExpression or = (LogicalExpression) s.getWhere();
		assertEquals(LogicalOperator.Or, or.getOperator());
		assertInstanceOf(ComparisonCondition.class, ((NotCondition) or.getLeft()).getInner());
		LogicalExpression and = (LogicalExpression) or.getRight();
		assertEquals(LogicalOperator.And, and.getOperator());
		assertInstanceOf(RangeExpression.class, and.getRight());
		BinaryExpression concat = (BinaryExpression) ((ExpressionColumn) s.getSelectItems().get(0)).getExpression();
		assertEquals("||", concat.getOperator());
		BinaryExpression minus = (BinaryExpression) concat.getLeft();
		assertEquals("-", minus.getOperator());
		assertEquals("*", ((BinaryExpression) ((BinaryExpression) minus.getLeft()).getRight()).getOperator());

		// Parentheses are printed only where the tree needs them: a - (b - c) keeps them because
		// minus groups to the left, a - b - c gets none, and NOT over an OR keeps its group.
		assertEquals("SELECT (a + b) * c, a - (b - c), a - b - c FROM t WHERE (a = 1 OR b = 2) AND NOT (c = 3 OR d IS NULL)",
				parse("SELECT (a + b) * c, a - (b - c), a - b - c FROM t WHERE (a = 1 OR b = 2) AND NOT (c = 3 OR d IS NULL)").toString());
	}

	@Test
	void eachStatementKindPrintsBack() throws Exception {
		// Keywords come out uppercased, both ? and @b are accepted as parameters, and a doubled
		// quote inside a literal survives the round trip.
		assertEquals("INSERT INTO Contacts (FirstName, LastName) VALUES ('a', ?), (@b, 'O''Brien')",
				parse("insert into Contacts (FirstName, LastName) values ('a', ?), (@b, 'O''Brien')").toString());
		UpdateStatement update = (UpdateStatement) parse("UPDATE Contacts SET FirstName = 'x', [Last Name] = ? WHERE Id = ?");
		assertEquals("UPDATE Contacts SET FirstName = 'x', [Last Name] = ? WHERE Id = ?", update.toString());
		// The bracketed name is stored without brackets and printed back in them.
		assertEquals("Last Name", update.values().get(1).columnName());
		// Placeholders are numbered from 1 across the whole statement, so the ? in WHERE, after
		// the one in SET, has index 2.
		assertEquals(2, ((ValueNode) ((ComparisonCondition) update.getWhere()).getRight()).getIndex());
		assertEquals("DELETE FROM Contacts WHERE Id IN (SELECT ContactId FROM x WHERE y IS NOT NULL)",
				parse("DELETE Contacts WHERE Id IN (SELECT ContactId FROM x WHERE y IS NOT NULL)").toString());

		UnionStatement union = (UnionStatement) parse("SELECT a FROM t UNION ALL SELECT b FROM u ORDER BY 1 LIMIT 2");
		assertTrue(union.isAll());
		// ORDER BY and LIMIT after the last SELECT attach to the union, not to its right operand.
		assertEquals(1, union.getOrderBy().size());
		assertEquals(0, union.getRight().getOrderBy().size());
		// Only the operand with its own LIMIT keeps its parentheses; the plain right SELECT loses
		// them.
		assertEquals("(SELECT a FROM t LIMIT 1) UNION SELECT b FROM u", parse("(SELECT a FROM t LIMIT 1) UNION (SELECT b FROM u)").toString());

		SelectStatement s = (SelectStatement) parse("SELECT DISTINCT t.*, CASE WHEN x = 1 THEN 'y' ELSE 'n' END AS c, TRIM(BOTH 'x' FROM \"q\"),"
				+ " COUNT(DISTINCT x), (SELECT MAX(Id) FROM v) m, `w` FROM (SELECT * FROM u) t, k LIMIT 3, 5");
		assertEquals("SELECT DISTINCT t.*, CASE WHEN x = 1 THEN 'y' ELSE 'n' END AS c, TRIM(BOTH 'x' FROM q), COUNT(DISTINCT x),"
				+ " (SELECT MAX(Id) FROM v) AS m, w FROM (SELECT * FROM u) AS t CROSS JOIN k LIMIT 5 OFFSET 3", s.toString());
		FunctionCall caseCall = (FunctionCall) s.getSelectItems().get(1);
		assertNull(caseCall.getArguments().get(0));
		// A CASE without an operand is a FunctionCall whose first argument is null; with one WHEN,
		// one THEN and an ELSE it holds four arguments.
		assertEquals(4, caseCall.getArguments().size());
		// The TRIM mode word becomes a string literal first argument.
		assertEquals("'BOTH'", ((FunctionCall) s.getSelectItems().get(2)).getArguments().get(0).toString());
		assertTrue(((FunctionCall) s.getSelectItems().get(3)).isDistinct());
		assertInstanceOf(SubqueryColumn.class, s.getSelectItems().get(4));
		assertNotNull(s.getFrom().getStatement());
	}

	@Test
	void routineStatementsCarryTheirArguments() throws Exception {
		AssignmentListParser exec = (AssignmentListParser) parse("EXEC UpdateSurveyQuestion SurveyId='1', PageId='2'");
		// EXEC prints as EXECUTE, with spaces around each = of the named arguments.
		assertEquals("EXECUTE UpdateSurveyQuestion SurveyId = '1', PageId = '2'", exec.toString());
		assertEquals("PageId", exec.getArguments().get(1).getName());
		// The argument's value token holds the text without its quotes.
		assertEquals("2", ((ValueNode) exec.getArguments().get(1).getValue()).getValue().getText());

		CallStatement call = (CallStatement) parse("CALL SendMessage(?, ?)");
		assertEquals("SendMessage", call.getProcedureName());
		assertEquals(2, call.getArguments().size());
		assertEquals(2, ((ValueNode) call.getArguments().get(1).getValue()).getIndex());
		assertEquals("CALL s.p()", parse("call s.p()").toString());

		// CALL takes only bare placeholders as arguments, so an expression around ? is refused.
		SchemaException e = assertThrows(SchemaException.class, () -> ParserUtil.parse("CALL p(1 + ?)"));
		assertTrue(e.getMessage().startsWith("Expected '?'"), e.getMessage());
	}

	@Test
	void parseErrorsNameThePosition() {
		// 'FROM' starts at index 7 of the text, so the message gives position 8.
		SchemaException e = assertThrows(SchemaException.class, () -> ParserUtil.parse("SELECT FROM"));
		assertEquals("Expected an expression but found 'FROM' (at position 8)", e.getMessage());
		e = assertThrows(SchemaException.class, () -> ParserUtil.parse("SELECT a FROM t WHERE a = 'x"));
		// An unclosed string reports the offset of its opening quote (index 26, position 27) in a
		// different wording that ends with a period.
		assertEquals("Unterminated string at position 27.", e.getMessage());
		e = assertThrows(SchemaException.class, () -> ParserUtil.parse("SELECT a b c FROM t"));
		// After a and its alias b, a third bare name is unexpected.
		assertEquals("Unexpected 'c' (at position 12)", e.getMessage());
		e = assertThrows(SchemaException.class, () -> ParserUtil.parse("SELECT a FROM t WHERE b"));
		// A bare column where a condition is needed is refused; this message shows the token
		// without quotes.
		assertEquals("Expected a condition but found b (at position 23)", e.getMessage());
	}
}
