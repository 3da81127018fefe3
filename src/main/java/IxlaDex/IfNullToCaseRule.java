/*
 * Turns a two-argument IFNULL call, matched by name through SystemSettings.equalsIgnoreCase in
 * canRewrite, into a CASE call.
 */
package IxlaDex;

final class IfNullToCaseRule implements ExpressionRewriteRule {
    @Override
    public Expression rewrite(Expression n) throws Exception {
        // Assumes canRewrite accepted n; any other expression fails this cast.
        FunctionCall e = (FunctionCall) n;
        Expression a1 = e.getArguments().get(0);
        Expression a2 = e.getArguments().get(1);
        // Layout: a null first slot, then the condition a1 IS NOT NULL, a1 and a2; so IFNULL(x, 0)
        // becomes CASE over x IS NOT NULL, x, 0.
        ItemList args = new ItemList();
        args.add(null);
        args.add(new ComparisonCondition(a1, ComparisonOperator.IS_NOT, new ValueNode(Value.nullValue())));
        args.add(a1);
        args.add(a2);
        return e.hasAlias()
                ? new FunctionCall("CASE", e.getAlias(), args)
                : new FunctionCall("CASE", args);
    }

    @Override
    public boolean canRewrite(Expression n) {
        if(!(n instanceof FunctionCall))
            return false;
        FunctionCall e = (FunctionCall)n;
        return SystemSettings.equalsIgnoreCase("IFNULL", e.getName()) && 2 == e.getArguments().size();
    }
}
