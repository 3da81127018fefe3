package IxlaDex;

/**
 * Checks where the aggregates of a query and of the queries nested in it stand: not in WHERE, in
 * a join condition or in GROUP BY, and not inside another aggregate.
 */
class ExpressionChecker {

    void check(ExpressionNode node) throws Exception {
        if (node.getStatement() instanceof SelectStatement) check((SelectStatement) node.getStatement());
    }

    private void check(SelectStatement query) throws Exception {
        if (!(query instanceof UnionStatement)) {
            notIn(query.getWhere(), "WHERE");
            for (TableSource t = query.getFrom(); t != null && t.getJoin() != null; t = t.getJoin().getTable()) {
                notIn(t.getJoin().getCondition(), "ON");
            }
            for (Expression e : query.getGroupBy()) notIn(e, "GROUP BY");
            for (SelectItem item : query.getSelectItems()) notNested(item);
            notNested(query.getHaving());
        }
        for (SortItem item : query.getOrderBy()) notNested(item.getExpression());
        for (SelectStatement nested : Rewriter.subqueries(query)) check(nested);
    }

    private static void notIn(Expression e, String clause) throws SchemaException {
        if (e != null && SqlUtils.containsAggregate(e)) {
            throw new SchemaException(0, "An aggregate is not allowed in " + clause + ": " + e + ".");
        }
    }

    private static void notNested(Expression e) throws Exception {
        Rewriter.rewrite(e, null, node -> {
            if (node instanceof FunctionCall && FunctionTable.isAggregate(((FunctionCall) node).getName())) {
                for (Expression arg : ((FunctionCall) node).getArguments()) {
                    if (arg != null && SqlUtils.containsAggregate(arg)) {
                        throw new SchemaException(0, "An aggregate cannot hold another aggregate: " + node + ".");
                    }
                }
            }
            return node;
        });
    }
}
