package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds what the names of a query refer to: the source a qualifier names, and the columns of a
 * source (a table's from the query context, asked once per table for the resolver and the
 * resolvers under it; a derived table's from the labels of its query).
 */
class SymbolResolver {
    private final SymbolResolver parent;
    private final List<Exception> errors;
    private final boolean ignoreCase;
    /**
     * Keyed by the lower-cased qualified name. A null answer is stored too, so the context is
     * asked once per table.
     */
    private final Map<String, List<String>> tableColumns = new HashMap<String, List<String>>();

    SymbolResolver(SymbolResolver parent, List<Exception> errors, boolean ignoreCase) {
        this.parent = parent;
        this.errors = errors;
        this.ignoreCase = ignoreCase;
    }

    /**
     * The source of the query's FROM that the qualifier names by its alias; null, with an error
     * recorded, when there is none.
     */
    TableSource find(SelectStatement query, TableSource qualifier) {
        for (TableSource source : query.getFromList()) {
            String alias = source.getAlias();
            // getAlias falls back to the name, so an unaliased table matches by its name.
            if (ignoreCase ? alias.equalsIgnoreCase(qualifier.getAlias()) : alias.equals(qualifier.getAlias())) return source;
        }
        // The error is recorded, not thrown; the caller gets null and goes on.
        errors.add(new SchemaException(0, "There is no source named " + qualifier.getAlias() + " in the FROM clause."));
        return null;
    }

    /**
     * The column names of a source; null when they are not known.
     */
    List<String> columns(TableSource source, QueryContext context) throws Exception {
        if (source.getStatement() != null) {
            List<String> labels = new ArrayList<String>();
            for (SelectItem item : source.getStatement().getSelectItems()) {
                // A star leaves the derived table's columns unknown.
                if (item instanceof Star) return null;
                labels.add(item.getLabel());
            }
            return labels;
        }
        // Tables are looked up at the root resolver, so the resolvers under it share one cache.
        if (parent != null) return parent.columns(source, context);
        String key = SqlNode.qualifiedName(source.getCatalog(), source.getSchema(), source.getName()).toLowerCase();
        // containsKey is used rather than a null check, so a cached null is not asked for again.
        if (!tableColumns.containsKey(key)) tableColumns.put(key, context != null ? context.getColumns(source) : null);
        return tableColumns.get(key);
    }
}
