package IxlaDex;

import java.util.List;

/**
 * Expands * and t.* in select lists into the columns of the sources, for a query and the queries
 * nested in it (those first, so that a derived table's columns are known). In a query with one
 * source the columns are unqualified; with several, each is qualified by its source's alias. A
 * star over a table whose columns are not known stays; one whose qualifier names no source stays,
 * and the error is recorded.
 */
class AsteriskExpander {
    private final SymbolResolver resolver;
    private final List<Exception> errors;

    AsteriskExpander(SymbolResolver resolver, List<Exception> errors) {
        this.resolver = resolver;
        this.errors = errors;
    }

    void expand(SelectStatement query, QueryContext context, NodeMapper mapper) {
        try {
            // Errors are recorded instead of thrown, so a failing query does not stop the caller.
            expandQuery(query, context);
        } catch (Exception e) {
            errors.add(e);
        }
    }

    private void expandQuery(SelectStatement query, QueryContext context) throws Exception {
        // Nested queries first, so a derived table's own stars are already expanded when its
        // columns are read below.
        for (SelectStatement nested : Rewriter.subqueries(query)) expandQuery(nested, context);
        // A union's own select list is left as it is; only the queries nested in it are expanded.
        if (query instanceof UnionStatement) return;
        ItemList<TableSource> sources = query.getFromList();
        ItemList<SelectItem> items = new ItemList<SelectItem>();
        boolean changed = false;
        for (SelectItem item : query.getSelectItems()) {
            // Only stars are looked at; every other item passes through unchanged.
            ItemList<SelectItem> columns = item instanceof Star ? columns((Star) item, query, sources, context) : null;
            if (columns == null) {
                items.add(item);
            } else {
                items.addAll(columns);
                changed = true;
            }
        }
        // The list is replaced only when some star expanded, so an unchanged query keeps its
        // original list object.
        if (changed) query.setSelectItems(items);
    }

    /**
     * The columns a star stands for; null when they are not known.
     */
    private ItemList<SelectItem> columns(Star star, SelectStatement query, ItemList<TableSource> sources, QueryContext context) throws Exception {
        ItemList<TableSource> expanded = sources;
        if (star.getTable() != null) {
            TableSource source = resolver.find(query, star.getTable());
            // When find gives null, the star stays as it is.
            if (source == null) return null;
            expanded = new ItemList<TableSource>();
            expanded.add(source);
        }
        // With no sources, as in a query without FROM, the star stays.
        if (expanded.isEmpty()) return null;
        ItemList<SelectItem> result = new ItemList<SelectItem>();
        for (TableSource source : expanded) {
            List<String> names = resolver.columns(source, context);
            // One source with unknown columns leaves the whole star unexpanded, never partly
            // expanded.
            if (names == null) return null;
            // Qualification follows the number of all sources, not of those expanded: t.* in a
            // two-source query gives t.a, t.b.
            TableSource qualifier = sources.size() > 1 ? TableSource.named(source.getAlias()).build() : null;
            for (String name : names) result.add(new ColumnReference(qualifier, name));
        }
        return result;
    }
}
