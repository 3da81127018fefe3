package IxlaDex;

/**
 * Points columns at another source, as a NodeMapper for Rewriter.
 * Given a source and a target, a column qualified by the source's alias is qualified by the
 * target's instead.
 * Given a derived table alone, a column of it (qualified by its alias, or unqualified) becomes
 * the select item of its query that the column names, with that query's columns qualified by the
 * derived table's alias (ColumnRewriter); the item is named as the column was. A column the
 * query has no item for stays.
 */
class AliasReplacer implements NodeMapper {
    private final TableSource source;
    private final TableSource target;

    AliasReplacer(TableSource source, TableSource target) {
        this.source = source;
        this.target = target;
    }

    AliasReplacer(TableSource derived) {
        this(derived, null);
    }

    @Override
    public Expression map(Expression node) throws Exception {
        if (!(node instanceof ColumnReference)) return node;
        ColumnReference column = (ColumnReference) node;
        // Aliases match ignoring case; an unqualified column never counts as named.
        boolean named = column.getTable() != null && SystemSettings.equalsIgnoreCase(column.getTable().getAlias(), source.getAlias());
        if (target != null) {
            if (!named) return node;
            // A star stays a star, now qualified by the target; the column's own alias is carried
            // over.
            ColumnReference result = column.isStar() ? new Star(target) : new ColumnReference(target, column.getName());
            result.setAlias(column.getAlias());
            return result;
        }
        // For a derived table, a star or a column qualified by some other source is left as it is.
        if (column.isStar() || !(named || column.getTable() == null)) return node;
        for (SelectItem item : source.getStatement().getSelectItems()) {
            // The first item whose label matches the column name wins; later items with the same
            // label are never used.
            if (SystemSettings.equalsIgnoreCase(item.getLabel(), column.getName())) {
                SelectItem moved = (SelectItem) Rewriter.rewrite(item, null, new ColumnRewriter(source));
                // Keeps the name the column was known by: its alias when it has one, otherwise its
                // column name.
                return new SelectItemBuilder().from(moved).alias(column.hasAlias() ? column.getAlias() : column.getName(), true).build();
            }
        }
        return node;
    }
}
