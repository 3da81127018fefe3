package IxlaDex;

/**
 * Tests on select lists and expressions that the rewrite passes share.
 */
final class SqlUtils {

    private SqlUtils() {
    }

    /**
     * True when an item of the select list holds an aggregate call (outside nested queries).
     */
    static boolean isAggregate(ItemList<SelectItem> items) {
        for (SelectItem item : items) {
            if (containsAggregate(item)) return true;
        }
        return false;
    }

    static boolean containsAggregate(Expression e) {
        // Only a FunctionCall whose name FunctionTable lists as an aggregate counts.
        return Rewriter.contains(e, node -> node instanceof FunctionCall && FunctionTable.isAggregate(((FunctionCall) node).getName()));
    }

    /**
     * True when an item of the select list may give a value for a row that an outer join pads with
     * NULLs, which it would not give once merged into the outer query: any item but a plain column.
     */
    static boolean isNullable(ItemList<SelectItem> items) {
        for (SelectItem item : items) {
            // Star extends ColumnReference, so * counts as a plain column; a literal or
            // COALESCE(x, 0) would give a value where the join pads NULLs.
            if (!(item instanceof ColumnReference)) return true;
        }
        return false;
    }
}
