package IxlaDex;

/**
 * Rewrites the select lists of a query and of the queries nested in it, item by item: an
 * expression column over an operation (a + b) goes to rewriteColumnNode, a function call to
 * rewriteSelectNode, whose arguments go to rewriteExpression. By default nothing changes but
 * what rewriteExpression changes in the arguments of calls.
 */
abstract class NodeRewriter {

    public void rewrite(SqlStatement statement) throws Exception {
        // Anything but a query is left unchanged.
        if (!(statement instanceof SelectStatement)) return;
        SelectStatement query = (SelectStatement) statement;
        // A union's own select list is not rewritten. Its nested queries are still visited below.
        if (!(query instanceof UnionStatement)) {
            ItemList<SelectItem> items = query.getSelectItems();
            for (int i = 0; i < items.size(); i++) {
                SelectItem item = items.get(i);
                SqlNode result = item;
                // Only an expression column over a binary operation goes to rewriteColumnNode;
                // other expression columns stay.
                if (item instanceof ExpressionColumn && ((ExpressionColumn) item).getExpression() instanceof BinaryExpression) {
                    result = rewriteColumnNode((ExpressionColumn) item);
                } else if (item instanceof FunctionCall) {
                    result = rewriteSelectNode((FunctionCall) item);
                }
                // The item is replaced only when a different node came back. The cast throws if
                // the rewrite returns something that is no SelectItem.
                if (result != item) items.set(i, (SelectItem) result);
            }
        }
        // Nested queries are rewritten after this query's own items, recursively.
        for (SelectStatement nested : Rewriter.subqueries(query)) rewrite(nested);
    }

    /**
     * A function call goes to rewriteSelectNode; anything else stays.
     */
    protected Expression rewriteExpression(Expression expr) throws Exception {
        return expr instanceof FunctionCall ? (Expression) rewriteSelectNode((FunctionCall) expr) : expr;
    }

    protected SqlNode rewriteColumnNode(ExpressionColumn column) throws Exception {
        return column;
    }

    /**
     * The call with each argument through rewriteExpression.
     */
    protected SqlNode rewriteSelectNode(FunctionCall selectNode) throws Exception {
        ItemList<Expression> args = new ItemList<Expression>();
        boolean changed = false;
        for (Expression arg : selectNode.getArguments()) {
            // A null argument stays null.
            Expression r = arg != null ? rewriteExpression(arg) : null;
            // Changes are found by identity, so returning the argument itself means it is
            // unchanged.
            changed |= r != arg;
            args.add(r);
        }
        // A new call is built only when some argument changed. It keeps the name, alias and
        // qualifier, and otherwise the same instance comes back, so callers can test identity.
        return changed ? new FunctionCall(selectNode.getName(), selectNode.getAlias(), args, selectNode.getQualifier()) : selectNode;
    }
}
