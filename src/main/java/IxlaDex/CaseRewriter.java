package IxlaDex;

/**
 * Turns each CASE with an operand (CASE x WHEN a THEN ...) into a CASE of conditions
 * (CASE WHEN x = a THEN ...), in a query and the queries nested in it.
 */
class CaseRewriter {

    void rewrite(QueryStatement query) throws Exception {
        Rewriter.rewriteQuery(query.getSelect(), null, node -> {
            // Any node that is not a CASE comes back unchanged.
            if (!(node instanceof FunctionCall) || !"CASE".equalsIgnoreCase(((FunctionCall) node).getName())) return node;
            FunctionCall call = (FunctionCall) node;
            ItemList<Expression> args = call.getArguments();
            Expression operand = args.get(0);
            // A null first argument marks a CASE that already uses conditions, so it is left as
            // is.
            if (operand == null) return node;
            ItemList<Expression> result = new ItemList<Expression>();
            // A null first element writes the result without an operand.
            result.add(null);
            int i = 1;
            for (; i + 1 < args.size(); i += 2) {
                result.add(new ComparisonCondition(operand, ComparisonOperator.EQUAL, args.get(i)));
                result.add(args.get(i + 1));
            }
            // An odd argument left after the WHEN/THEN pairs is the ELSE. For example, [x, a, r1,
            // b, r2, e] becomes [null, x = a, r1, x = b, r2, e].
            if (i < args.size()) result.add(args.get(i));
            return new FunctionCall("CASE", call.getAlias(), result);
        });
    }
}
