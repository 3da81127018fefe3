package IxlaDex;

/**
 * Checks the calls of a query and of the queries nested in it: each names a function the engine
 * knows (FunctionTable, an aggregate, or a form the parser and the rewrites make: CASE, EXPR,
 * IFNULL, COALESCE) with as many arguments as it takes; and an aggregate stands neither in WHERE,
 * in a join condition or in GROUP BY, nor inside another aggregate.
 */
class ExpressionChecker {

    void check(ExpressionNode node) throws Exception {
        // Only select statements are checked. Any other statement passes.
        if (node.getStatement() instanceof SelectStatement) check((SelectStatement) node.getStatement());
    }

    private void check(SelectStatement query) throws Exception {
        // For a union the clause checks are skipped. Its ORDER BY, calls and nested queries are
        // still checked.
        if (!(query instanceof UnionStatement)) {
            notIn(query.getWhere(), "WHERE");
            // Walks the join chain: each join leads to the next table, and the walk ends at a
            // table with no join.
            for (TableSource t = query.getFrom(); t != null && t.getJoin() != null; t = t.getJoin().getTable()) {
                notIn(t.getJoin().getCondition(), "ON");
            }
            for (Expression e : query.getGroupBy()) notIn(e, "GROUP BY");
            for (SelectItem item : query.getSelectItems()) notNested(item);
            // HAVING may hold aggregates, as long as none sits inside another.
            notNested(query.getHaving());
        }
        for (SortItem item : query.getOrderBy()) notNested(item.getExpression());
        // Each node is returned unchanged, so this pass only inspects.
        Rewriter.rewriteClauses(query, null, node -> {
            if (node instanceof FunctionCall) known((FunctionCall) node);
            return node;
        });
        // The recursion reaches every nesting depth.
        for (SelectStatement nested : Rewriter.subqueries(query)) check(nested);
    }

    private static void notIn(Expression e, String clause) throws SchemaException {
        if (e != null && SqlUtils.containsAggregate(e)) {
            throw new SchemaException(0, "An aggregate is not allowed in " + clause + ": " + e + ".");
        }
    }

    private static void notNested(Expression e) throws Exception {
        Rewriter.rewrite(e, null, node -> {
            // Only arguments of an aggregate are searched. SUM(x) + 1 passes, and SUM(MAX(x))
            // fails.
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

    private static void known(FunctionCall call) throws SchemaException {
        String name = call.getName();
        SqlFunction function = FunctionTable.find(name);
        int count = call.getParameters().size();
        // Without a table entry, an aggregate takes 1 argument, IFNULL 2, EXPR 3 and COALESCE at
        // least 1. CASE and DISTINCT take any number, and any other name fails.
        if (function != null) {
            // An array of nulls of the call's length, so only the count is checked, not the
            // values.
            function.checkParameters(new Object[count]);
        } else if (FunctionTable.isAggregate(name) ? count != 1
                : name.equalsIgnoreCase("IFNULL") ? count != 2
                : name.equalsIgnoreCase("EXPR") ? count != 3
                : name.equalsIgnoreCase("COALESCE") ? count < 1
                : !name.equalsIgnoreCase("CASE") && !name.equalsIgnoreCase("DISTINCT")) {
            throw new SchemaException(0, "The function " + name + " with " + count + " argument(s) is not supported.");
        }
    }
}
