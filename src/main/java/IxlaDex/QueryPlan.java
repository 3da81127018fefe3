package IxlaDex;

/**
 * How a SELECT on one table runs: the WHERE the engine checks on the rows (null when the request
 * carries it whole), and whether the request already sorts the rows as ORDER BY asks.
 */
public class QueryPlan {
	/**
	 * Null means the engine has no WHERE to check on the rows.
	 */
	private Condition clientWhere;
	/**
	 * False by default, so the engine sorts unless prepare marks the order as pushed.
	 */
	private boolean orderPushed;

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
}
