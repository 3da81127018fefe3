package IxlaDex;

/**
 * Qualifies the columns of a derived table's query by the derived table's alias, as a NodeMapper
 * for Rewriter, for the parts of that query that move into the query around it: a column named
 * by the alias of the query's FROM source, or unqualified, is qualified by the derived table's
 * alias.
 */
class ColumnRewriter implements NodeMapper {
    private final String sourceAlias;
    private final TableSource target;

    ColumnRewriter(TableSource derived) {
        TableSource from = derived.getStatement().getFrom();
        // A derived table whose query has no FROM leaves no source alias to match.
        this.sourceAlias = from != null ? from.getAlias() : null;
        this.target = TableSource.named(derived.getAlias()).build();
    }

    @Override
    public Expression map(Expression node) {
        // Stars are left as they are and are not requalified.
        if (!(node instanceof ColumnReference) || node instanceof Star) return node;
        ColumnReference column = (ColumnReference) node;
        // A column qualified by any other source is left unchanged.
        if (column.getTable() != null && !SystemSettings.equalsIgnoreCase(column.getTable().getAlias(), sourceAlias)) return node;
        ColumnReference result = new ColumnReference(target, column.getName());
        // The alias is kept, so the column's output name stays the same after requalifying.
        result.setAlias(column.getAlias());
        return result;
    }
}
