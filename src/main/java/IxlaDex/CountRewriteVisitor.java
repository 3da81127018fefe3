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
		if (!(node instanceof SelectStatement))
		{
			return;
		}

		// Both sides of a compound query are rewritten in the same way.
		if ( (node instanceof UnionStatement))
		{
			visit(((UnionStatement)node).getLeft(), zobj, nv);
			visit(((UnionStatement)node).getRight(), zobj, nv);

			return;
		}

		SelectStatement q = (SelectStatement) node;

		TableVisitor of = new TableVisitor(this, errors, zobj, nv);
		of.visitSelect(q);

		//queries without a source table: clear the select sources, filter, grouping and ordering
		if (QueryInspector.isDetached(q) || StringUtil.matches("NO_TABLE_QUERY_TABLE", q.getTableName()))
		{
			q.setFrom((TableSource)null);
			q.setJoins(new ItemList<TableSource>());

			q.setWhere((Condition)null);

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
				boolean isSum = false;
				FunctionCall fnc = (FunctionCall)expr;
				String fName = fnc.getName();

				isSum = StringUtil.matches("SUM", StringUtil.normalize(fName) );

				ItemList pl = fnc.getArguments();

				if (StringUtil.matches("COUNT", StringUtil.normalize(fName)) || StringUtil.matches("COUNT_BIG", StringUtil.normalize(fName)) )
				{
					// The argument is read without a size check, so COUNT is assumed to have at
					// least one argument.
					if ((pl.get(0) instanceof FunctionCall) && StringUtil.matches("DISTINCT", ((FunctionCall)pl.get(0)).getName() ))
					{
						FunctionCall fm = (FunctionCall)pl.get(0);
						if (fm.getArguments().get(0) instanceof ValueNode)
						{
							//COUNT(DISTINCT value) becomes the constant 1
							ValueNode num = new ValueNode(ValueType.NUMBER, "1");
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
					if (pl.get(0) instanceof ValueNode)
					{
						ExpressionColumn na = new ExpressionColumn(fnc.getAlias(), (ValueNode)pl.get(0));
						expressions.set(x, na);
					}
				}
			}
		}
	}
}
