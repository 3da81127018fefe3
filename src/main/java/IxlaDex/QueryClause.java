/*
 * Lists the clauses or parts of a query that an item can belong to.
 */
package IxlaDex;

public enum QueryClause
{
	NoTableSelectListItem, None, Where, Join, Grouping, Having, OrderBy, Limit, Offset, SubSelect, Union, SelectListItem, Full
}
