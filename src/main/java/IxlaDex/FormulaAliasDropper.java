package IxlaDex;

import java.util.List;

/**
 * Replaces a column that names an alias of the select list by the item it names: in ORDER BY, and
 * in HAVING for items that are not plain columns (a column of the table of that name would be
 * meant otherwise). This is done for a query and the queries nested in it; the ORDER BY of a
 * UNION names the union's columns and stays.
 */
class FormulaAliasDropper extends ChainedVisitor {

    FormulaAliasDropper(ChainedVisitor parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void visit(SqlStatement statement, FunctionTable functions, QueryVisitor visitor) throws Exception {
        if (!(statement instanceof SelectStatement)) return;
        SelectStatement query = (SelectStatement) statement;
        // Nested queries are handled first and each uses its own select list; this runs before the
        // UNION check, so a union's branches are still rewritten.
        for (SelectStatement nested : Rewriter.subqueries(query)) visit(nested, functions, visitor);
        if (query instanceof UnionStatement) return;
        ItemList<SortItem> orderBy = query.getOrderBy();
        for (int i = 0; i < orderBy.size(); i++) {
            SortItem item = orderBy.get(i);
            Expression e = Rewriter.rewrite(item.getExpression(), aliases(query, false), null);
            // A new SortItem is made only when the expression changed, and it keeps the sort
            // order.
            if (e != item.getExpression()) orderBy.set(i, new SortItem(e, item.order()));
        }
        // formulasOnly is set so that in HAVING an alias on a plain column still means the column.
        query.setHaving((Condition) Rewriter.rewrite(query.getHaving(), aliases(query, true), null));
    }

    private static NodeMapper aliases(SelectStatement query, boolean formulasOnly) {
        return node -> {
            // Qualified names such as t.x, and *, are never aliases.
            if (!(node instanceof ColumnReference) || node instanceof Star || ((ColumnReference) node).getTable() != null) return node;
            String name = ((ColumnReference) node).getName();
            for (SelectItem item : query.getSelectItems()) {
                // Aliases match without regard to case; the first matching item wins.
                if (item.hasAlias() && SystemSettings.equalsIgnoreCase(item.getAlias(), name) && !(formulasOnly && item instanceof ColumnReference)) {
                    if (item instanceof ExpressionColumn) return ((ExpressionColumn) item).getExpression();
                    // Any other aliased item is copied with its alias cleared, so the copy stands
                    // for the item itself.
                    return new SelectItemBuilder().from(item).alias(null, true).build();
                }
            }
            return node;
        };
    }
}
