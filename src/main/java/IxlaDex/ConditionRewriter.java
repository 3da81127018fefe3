package IxlaDex;

import java.util.List;

/**
 * Rewrites the statement so that redundant subqueries are removed.
 *
 */
public final class ConditionRewriter extends ChainedVisitor
{
	/**
	 * Creates a <b>ConditionRewriter</b> instance.
	 *
	 * @param inner The inner object.
	 * @param errors The list of detected errors.
	 */
	public ConditionRewriter(ChainedVisitor inner, List<Exception> errors)
	{
		super(inner, errors);
	}

	/**
	 * Rewrites the WHERE clause condition by removing redundant subqueries.
	 *
	 * @param s The statement.
	 * @param functions The function table.
	 * @param visitor The query visitor.
	 */
	@Override
	public void visit(
		SqlStatement s,
		FunctionTable functions,
		QueryVisitor visitor) throws Exception
	{
		// get the condition.
		Condition original = s.getWhere();

		// rewrite as necessary.
		Condition c = this.rewriteCondition(original, s.getFrom());

		// replace the condition.
		if (c != original) s.setWhere(c);
	}

	/**
	 * Returns null when the whole condition is dropped; for AND, a null side collapses to the
	 * other side. Only AND trees are descended, so an IN under OR is kept.
	 */
	private Condition rewriteCondition(Condition c, TableSource from)
	{
		if (c instanceof LogicalExpression)
		{
			LogicalExpression le = (LogicalExpression)c;
			if (le.getOperator() == LogicalOperator.And)
			{
				 Expression ex1 = le.getLeft();
				 Expression ex2 = le.getRight();
				 Expression ex1a = ex1;
				 Expression ex2a = ex2;

				 if (ex1 instanceof Condition) ex1a = this.rewriteCondition((Condition)ex1, from);
				 if (ex2 instanceof Condition) ex2a = this.rewriteCondition((Condition)ex2, from);

				 boolean replaced = false;
				 if (ex1a != ex1) replaced = true;
				 if (ex2a != ex2) replaced = true;

				 if (replaced)
				 {
				 	if (ex1a == null && ex2a == null) return null;
				 	if (ex1a == null) return (Condition)ex2a;
				 	if (ex2a == null) return (Condition)ex1a;

				 	// build new condition.
					le = new LogicalExpression(ex1a, le.getOperator(), ex2a);
					return le;
				 }
			}
		}
		else if (c instanceof ComparisonCondition)
		{
			ComparisonCondition cc = (ComparisonCondition)c;
			if (this.isRedundantIn(cc, from)) return new ComparisonCondition(cc.getLeft(), ComparisonOperator.IS_NOT, new ValueNode(Value.nullValue()));
		}

		// no need to rewrite.
		return c;
	}

	/**
	 * An IN is redundant when "col IN (SELECT col FROM sameTable)" has no WHERE, ORDER BY, OFFSET
	 * or LIMIT, because every non-null col value already satisfies it.
	 */
	private boolean isRedundantIn(ComparisonCondition c, TableSource from)
	{
		// check type.
		if (c == null) return false;
		if (c.getOperator() != ComparisonOperator.IN) return false;

		// check arguments.
		if ((c.getLeft() instanceof ColumnReference) == false) return false;
		if ((c.getRight() instanceof SubqueryExpression) == false) return false;

		// get arguments.
		ColumnReference col = (ColumnReference)c.getLeft();
		SubqueryExpression se = (SubqueryExpression)c.getRight();
		SelectStatement query = se.getQuery();

		// check for WHERE, ORDER BY, OFFSET or LIMIT.
		if (query.getWhere() != null) return false;
		if (query.getOrderBy() != null && query.getOrderBy().size() > 0) return false;
		if (query.getOffset() != null) return false;
		if (query.getLimit() != null) return false;

		// check result column count.
		ItemList columns = query.getSelectItems();
		if (columns == null) return false;
		if (columns.size() != 1) return false;

		// check if column is used on LHS.
		SelectItem sc = (SelectItem)columns.get(0);
		if (SystemSettings.textEquals(col.getName(), sc.getName()) == false) return false;

		// check table.
		if (this.sameTable(from, query.getFrom()) == false) return false;

		// HAVING or a join in either query changes which values the subquery gives.
		if (query.hasHaving() || from.hasJoins() || query.getFrom().hasJoins()) return false;

		// it is a redundant IN.
		return true;
	}
	
	/**
	 * The catalog, schema and table names must all match textually; aliases are not considered.
	 */
	private boolean sameTable(TableSource tr1, TableSource tr2)
	{
		if (tr1 == null || tr2 == null) return false;
		if (SystemSettings.textEquals(tr1.getCatalog(), tr2.getCatalog()) == false) return false;
		if (SystemSettings.textEquals(tr1.getSchema(), tr2.getSchema()) == false) return false;
		if (SystemSettings.textEquals(tr1.getTable(), tr2.getTable()) == false) return false;
		return true;
	}
}
