package IxlaDex;

/**
 * Builds a copy of a select item, under another alias if one is given.
 */
class SelectItemBuilder {
    private SelectItem item;
    private String alias;

    SelectItemBuilder from(SelectItem item) {
        this.item = item;
        // The item's own alias is the default, so alias(x, false) keeps it.
        this.alias = item.getAlias();
        return this;
    }

    /**
     * The copy's alias; when replace is false, an alias the item already has stays.
     */
    SelectItemBuilder alias(String alias, boolean replace) {
        if (replace || this.alias == null) this.alias = alias;
        return this;
    }

    SelectItem build() {
        SelectItem copy;
        // Any item that is none of the first four kinds must be an ExpressionColumn, or the cast
        // below throws ClassCastException.
        if (item instanceof Star) {
            copy = new Star(item.getTable());
        } else if (item instanceof ColumnReference) {
            copy = new ColumnReference(item.getTable(), item.getName());
        } else if (item instanceof FunctionCall) {
            FunctionCall f = (FunctionCall) item;
            copy = new FunctionCall(f.getName(), null, f.getArguments(), f.getQualifier());
        } else if (item instanceof SubqueryColumn) {
            copy = new SubqueryColumn(null, (SubqueryExpression) ((SubqueryColumn) item).getExpression());
        } else {
            copy = new ExpressionColumn(null, ((ExpressionColumn) item).getExpression());
        }
        // The alias is set after the copy is built, so a null alias leaves the copy without one.
        copy.setAlias(alias);
        return copy;
    }
}
