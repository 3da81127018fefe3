/*
 * Holds a three-part object name (catalog, schema, name), any part of which may be null; resolve
 * swaps all three for what a CatalogLookup finds, and toString formats them with qualifiedName.
 */
package IxlaDex;

/**
 * A name with its optional catalog and schema: [catalog.][schema.]name.
 */
public class QualifiedName extends SqlNode {
    /**
     * Not final, because resolve overwrites all three parts in place.
     */
    private String catalog;
    private String schema;
    private String name;

    public QualifiedName(String catalog, String schema, String name) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    /**
     * The Builder only wraps an instance that is already complete, and build returns that same
     * object.
     */
    public static Builder toReference(String catalog, String schema, String name) {
        return new Builder(new QualifiedName(catalog, schema, name));
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    /**
     * Completes the name with what the catalog holds under it; fails when the catalog has no such
     * object.
     */
    public void resolve(CatalogLookup lookup) throws Exception {
        QualifiedName found = lookup.lookup(this);
        // The throw comes before any field is set, so a failed lookup leaves the name unchanged.
        if (found == null) throw new SchemaException(0, Messages.format("Unknown object: {0}.", this));
        catalog = found.catalog;
        schema = found.schema;
        name = found.name;
    }

    @Override
    public String toString() {
        return qualifiedName(catalog, schema, name);
    }

    public static class Builder {
        private final QualifiedName name;

        private Builder(QualifiedName name) {
            this.name = name;
        }

        public QualifiedName build() {
            return name;
        }
    }
}
