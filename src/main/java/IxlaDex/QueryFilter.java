package IxlaDex;

/**
 * Plans a SELECT on one table: the hooks tell which parts of the query the request carries
 * (applyWhere for the WHERE, applyOrderBy for each ORDER BY item; subclasses answer for their API)
 * and hand back the expressions the engine must compute on the rows (applyFilter). prepare gives
 * the plan. connection and queryContext are set before prepare runs.
 */
public class QueryFilter {
	protected DataConnection connection;
	protected QueryContext queryContext;

	/**
	 * Whether the request carries the whole WHERE; when not, the engine checks it on the rows.
	 */
	protected boolean applyWhere(Expression expression, QueryPointers pointers) {
		// By default the request carries nothing, so the whole WHERE is checked on the rows.
		return false;
	}

	/**
	 * Whether the request sorts the rows by the ORDER BY item.
	 */
	protected boolean applyOrderBy(SortItem item, QueryPointers pointers) {
		return false;
	}

	/**
	 * How well comparing the column picks the table's rows (an AccessLevel), for planning lookups
	 * by key.
	 */
	protected Object resolveAccessLevel(ComparisonCondition comparison, TableSource table, String column) throws SchemaException {
		// The default reports that no lookup by key is possible.
		return new AccessLevel(AccessLevel.Type.None, -1);
	}

	protected QueryPlan prepare(SelectStatement select) {
		QueryPlan plan = new QueryPlan();
		QueryPointers pointers = new QueryPointers(select, select.getFrom());
		// applyWhere is asked only when the SELECT has a WHERE.
		if (select.getWhere() != null && !applyWhere(select.getWhere(), pointers)) {
			plan.setClientWhere(select.getWhere());
		}
		// An empty ORDER BY is never marked as pushed.
		boolean sorted = !select.getOrderBy().isEmpty();
		for (SortItem item : select.getOrderBy()) {
			// The order counts as pushed only if every item is accepted. Once one item is refused,
			// && skips applyOrderBy for the items after it.
			sorted = sorted && applyOrderBy(item, pointers);
		}
		plan.setOrderPushed(sorted);
		return plan;
	}

	/**
	 * Hands an expression of the clause back to the engine, to compute on the rows: a WHERE that
	 * applyWhere does not carry whole is the plan's client WHERE, so its parts need no keeping.
	 */
	protected void applyFilter(Expression expression, QueryClause clause) {
	}
}
