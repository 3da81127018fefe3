package IxlaDex;

import java.util.List;

/**
 * Rewrites select lists so aggregates become per-row expressions.
 */
class CountRewriteVisitor extends ChainedVisitor
{
	public CountRewriteVisitor(ChainedVisitor parent, List<Exception> errors)
	{
		super(parent, errors);
	}

	@Override
	public void visit(SqlNode node, SqlContext zobj, VisitState nv) throws Exception
	{
		if (!(node instanceof QueryNode))
		{
			return;
		}

		// Both sides of a compound query are rewritten in the same way.
		if ( (node instanceof CompoundQuery))
		{
			visit(((CompoundQuery)node).getLeft(), zobj, nv);
			visit(((CompoundQuery)node).getRight(), zobj, nv);

			return;
		}

		SelectQuery q = (SelectQuery) node;

		TableVisitor of = new TableVisitor(this, errors, zobj, nv);
		of.visitSelect(q);

		//queries without a source table: clear the select sources, filter, grouping and ordering
		if (QueryInspector.isDetached(q) || StringUtil.matches("NO_TABLE_QUERY_TABLE", q.getTableName()))
		{
			q.setFrom((TableSource)null);
			q.setJoins(new SqlList<TableSource>());

			q.setWhere((SqlCondition)null);

			q.setGroupBy(new SqlList<SqlExpression>(), false);

			q.setOrderBy(new SqlList<OrderByItem>());

			return;
		}

		SqlList expressions = q.getSelectList();

		for (int x=0;x<expressions.size();x++)
		{
			SelectItem expr = (SelectItem)expressions.get(x);
			if (expr instanceof FunctionCall)
			{
				boolean isSum = false;
				FunctionCall fnc = (FunctionCall)expr;
				String fName = fnc.getName();

				isSum = StringUtil.matches("SUM", StringUtil.normalize(fName) );

				SqlList pl = fnc.getArguments();

				if (StringUtil.matches("COUNT", StringUtil.normalize(fName)) || StringUtil.matches("COUNT_BIG", StringUtil.normalize(fName)) )
				{
					// The argument is read without a size check, so COUNT is assumed to have at
					// least one argument.
					if ((pl.get(0) instanceof FunctionCall) && StringUtil.matches("DISTINCT", ((FunctionCall)pl.get(0)).getName() ))
					{
						FunctionCall fm = (FunctionCall)pl.get(0);
						if (fm.getArguments().get(0) instanceof TokenExpression)
						{
							//COUNT(DISTINCT value) becomes the constant 1
							SqlToken ui = new SqlToken(SqlTokenType.NUMBER, "1");
							TokenExpression num = new TokenExpression(ui);
							ExpressionColumn na = new ExpressionColumn(fnc.getAlias(), num);
							expressions.set(x, na);
							continue;
						}
						else
							isSum = true;
					}
					else
						isSum = true;
				}

				// Any other aggregate over a plain token becomes that token under the same alias.
				if (!isSum && FunctionRules.isAggregate(fName) && pl.size() > 0)
				{
					if (pl.get(0) instanceof TokenExpression)
					{
						ExpressionColumn na = new ExpressionColumn(fnc.getAlias(), (TokenExpression)pl.get(0));
						expressions.set(x, na);
					}
				}
			}
		}
	}
}
