package IxlaDex;

/**
 * Where in a query a planning hook is: the SELECT and the source of its FROM that the clause reads.
 */
public class QueryPointers {
	private final SelectStatement select;
	private final TableSource source;

	/**
	 * prepare passes the SELECT's FROM as the source.
	 */
	public QueryPointers(SelectStatement select, TableSource source) {
		this.select = select;
		this.source = source;
	}

	public SelectStatement getSelect() {
		return select;
	}

	public TableSource getSource() {
		return source;
	}
}
