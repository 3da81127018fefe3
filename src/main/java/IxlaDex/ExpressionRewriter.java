/*
 * Turns each binary expression into a function call named EXPR whose arguments are the operator as
 * a string value, then the rewritten left and right sides, recursing so nested operators become
 * nested calls. Example: x + (a * b) becomes EXPR('+', x, EXPR('*', a, b)).
 */
package IxlaDex;

class ExpressionRewriter extends NodeRewriter {


    @Override
    protected Expression rewriteExpression(Expression expr) throws Exception {
        if(!(expr instanceof BinaryExpression)) {
            return super.rewriteExpression(expr);
        }

        BinaryExpression ae = (BinaryExpression)expr;
        Expression left = ae.getLeft();
        Expression right = ae.getRight();
        ItemList args = new ItemList<>();
        args.add(new ValueNode(ValueType.STRING, ae.getOperator()));
        args.add(this.rewriteExpression(left));
        args.add(this.rewriteExpression(right));
        return new FunctionCall("EXPR", args);
    }

    @Override
    protected SqlNode rewriteColumnNode(ExpressionColumn column) throws Exception {
        // The column's expression must be binary, as it is cast; the alias is kept only when set.
        FunctionCall expr = (FunctionCall)this.rewriteExpression(
        (BinaryExpression)column.getExpression());

        if(column.hasAlias()) {
            return new FunctionCall(expr.getName(),column.getAlias(),expr.getArguments(),expr.getQualifier());
        }

        return new FunctionCall(expr.getName(),expr.getArguments(),expr.getQualifier());
    }

    @Override
    protected SqlNode rewriteSelectNode(FunctionCall selectNode) throws Exception {
        // An EXPR call wrapping one binary argument takes that argument's operator, left and right
        // directly, keeping its own name, alias and qualifier.
        if(SystemSettings.equalsIgnoreCase("EXPR", selectNode.getName())
                && selectNode.getArguments().size() == 1
                && selectNode.getArguments().get(0) instanceof BinaryExpression) {
            FunctionCall subExprNode = (FunctionCall)this.rewriteExpression(
                    selectNode.getArguments().get(0));
            return new FunctionCall(selectNode.getName(),
                    selectNode.getAlias(),subExprNode.getArguments(),
                    selectNode.getQualifier());
        }

        return super.rewriteSelectNode(selectNode);
    }

}
