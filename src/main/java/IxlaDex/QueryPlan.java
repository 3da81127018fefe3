package IxlaDex;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * How a SELECT on one table runs: the WHERE the engine checks on the rows (null when the request
 * carries it whole), whether the request already sorts the rows as ORDER BY asks, and the
 * expressions the planner handed back by clause.
 */
public class QueryPlan {
	private final SelectStatement select;
	private Condition clientWhere;
	private boolean orderPushed;
	private final Map<QueryClause, List<Expression>> filters = new EnumMap<QueryClause, List<Expression>>(QueryClause.class);

	public QueryPlan(SelectStatement select) {
		this.select = select;
	}

	public SelectStatement getSelect() {
		return select;
	}

	public Condition getClientWhere() {
		return clientWhere;
	}

	public void setClientWhere(Condition clientWhere) {
		this.clientWhere = clientWhere;
	}

	public boolean isOrderPushed() {
		return orderPushed;
	}

	public void setOrderPushed(boolean orderPushed) {
		this.orderPushed = orderPushed;
	}

	public void addFilter(QueryClause clause, Expression expression) {
		filters.computeIfAbsent(clause, c -> new ArrayList<Expression>()).add(expression);
	}

	public List<Expression> getFilters(QueryClause clause) {
		return filters.getOrDefault(clause, new ArrayList<Expression>());
	}
}
