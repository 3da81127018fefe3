/*
 * Rewrites SELECT statements in place, visiting both sides of a union. Subqueries are handled
 * first by a SubqueryVisitor. A query with no source table then loses its FROM, joins, grouping
 * and ordering. Otherwise COUNT(DISTINCT constant) becomes the constant 1, and any other aggregate
 * except SUM and COUNT whose first argument is a constant becomes that constant under the same
 * alias.
 */
package IxlaDex;

import java.util.List;

class CountRewriteVisitor extends ChainedVisitor
{
	public CountRewriteVisitor(ChainedVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void visit(SqlStatement node, FunctionTable functions, QueryVisitor visitor) throws Exception
	{
		if (!(node instanceof SelectStatement))
		{
			return;
		}

		if ( (node instanceof UnionStatement))
		{
			// Each side is visited by this same method, so nested unions are handled too.
			visit(((UnionStatement)node).getLeft(), functions, visitor);
			visit(((UnionStatement)node).getRight(), functions, visitor);

			return;
		}

		SelectStatement q = (SelectStatement) node;

		SubqueryVisitor subqueries = new SubqueryVisitor(this, errors, functions, visitor);
		// Subqueries are rewritten before this query's own select list.
		subqueries.apply(q);

		//queries without a source table: clear the select sources, grouping and ordering
		if (q.getFrom() == null || SystemSettings.matches("NO_TABLE_QUERY_TABLE", q.getTableName()))
		{
			q.setFrom(null);
			q.setJoins(new ItemList<TableSource>());

			q.setGroupBy(new ItemList<Expression>());

			q.setOrderBy(new ItemList<SortItem>());

			return;
		}

		ItemList expressions = q.getSelectItems();

		for (int x=0;x<expressions.size();x++)
		{
			SelectItem expr = (SelectItem)expressions.get(x);
			if (expr instanceof FunctionCall)
			{
				// isSum marks functions to leave alone: SUM, and COUNT or COUNT_BIG unless written
				// as COUNT(DISTINCT constant).
				boolean isSum = false;
				FunctionCall fnc = (FunctionCall)expr;
				String fName = fnc.getName();

				isSum = SystemSettings.matches("SUM", SystemSettings.normalize(fName) );

				ItemList args = fnc.getArguments();

				if (SystemSettings.matches("COUNT", SystemSettings.normalize(fName)) || SystemSettings.matches("COUNT_BIG", SystemSettings.normalize(fName)) )
				{
					// This assumes COUNT has at least one argument. Example: COUNT(DISTINCT 5) AS
					// n becomes 1 AS n.
					if ((args.get(0) instanceof FunctionCall) && SystemSettings.matches("DISTINCT", ((FunctionCall)args.get(0)).getName() ))
					{
						FunctionCall distinct = (FunctionCall)args.get(0);
						if (distinct.getArguments().get(0) instanceof ValueNode)
						{
							//COUNT(DISTINCT value) becomes the constant 1
							ValueNode num = new ValueNode(ValueType.NUMBER, "1");
							ExpressionColumn column = new ExpressionColumn(fnc.getAlias(), num);
							expressions.set(x, column);
							continue;
						}
						else
							isSum = true;
					}
					else
						isSum = true;
				}

				// Example: MAX(3) AS m becomes 3 AS m, reusing the argument's own ValueNode.
				if (!isSum && FunctionTable.isAggregate(fName) && args.size() > 0)
				{
					if (args.get(0) instanceof ValueNode)
					{
						ExpressionColumn column = new ExpressionColumn(fnc.getAlias(), (ValueNode)args.get(0));
						expressions.set(x, column);
					}
				}
			}
		}
	}
}
