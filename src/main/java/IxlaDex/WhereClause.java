package IxlaDex;

/**
 * A part of a query that the request cannot carry, kept for the engine to compute on the rows: the
 * expression and the clause it belongs to. The constant TRUE stands for a condition the request
 * carries only in part, so that the clause is still checked on the rows.
 */
public class WhereClause {
	/**
	 * These fields are public and can be changed. expression may be the constant TRUE for a
	 * condition the request carries only in part.
	 */
	public Expression expression;
	public QueryClause clause;

	public WhereClause(Expression expression, QueryClause clause) {
		this.expression = expression;
		this.clause = clause;
	}
}
