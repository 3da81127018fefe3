package IxlaDex;

/**
 * A source in FROM: a table ([catalog.][schema.]name) or a derived table (a subquery), with an
 * optional alias. Joined sources hang off it as a chain: getJoin() gives the next join, whose
 * table may have a join of its own. As the qualifier of a column (s.Id) it is a reference to a
 * source by name.
 */
public class TableSource extends SqlNode {
    private final String catalog;
    private final String schema;
    private final String name;
    private final String alias;
    private final SelectStatement statement;
    /**
     * Not final: setJoin changes the chain after build.
     */
    private JoinClause join;

    private TableSource(Builder b) {
        catalog = b.catalog;
        schema = b.schema;
        name = b.name;
        alias = b.alias;
        statement = b.statement;
        join = b.join;
    }

    public static Builder named(String name) {
        // A source built by name has no statement, so it is a table.
        Builder b = new Builder(null);
        b.name = name;
        return b;
    }

    /**
     * A builder holding all of the source, to change some of it.
     */
    public static Builder from(TableSource source) {
        // The statement is fixed in the builder, so a copy stays a derived table or a table as the
        // source was.
        Builder b = new Builder(source.statement);
        b.catalog = source.catalog;
        b.schema = source.schema;
        b.name = source.name;
        b.alias = source.alias;
        b.join = source.join;
        return b;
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

    public String getTable() {
        return name;
    }

    /**
     * The name the source is referred to by: its alias, or else its name.
     */
    public String getAlias() {
        // A derived table with no alias has no name, so this gives null for it.
        return alias != null ? alias : name;
    }

    /**
     * The subquery of a derived table; null for a table.
     */
    public SelectStatement getStatement() {
        return statement;
    }

    public JoinClause getJoin() {
        return join;
    }

    void setJoin(JoinClause join) {
        this.join = join;
    }

    public boolean hasJoins() {
        return join != null;
    }

    /**
     * How a column names this source as its qualifier: the alias, or else the full name.
     */
    String referenceText() {
        // A derived table is always referred to by its quoted alias; a table with no alias by its
        // qualified name.
        return alias != null || statement != null ? quoteName(getAlias()) : qualifiedName(catalog, schema, name);
    }

    /**
     * The source alone, without its joins.
     */
    String sourceText() {
        String text = statement != null ? "(" + statement + ")" : qualifiedName(catalog, schema, name);
        // An alias, when there is one, follows as AS with the alias quoted.
        return alias != null ? text + " AS " + quoteName(alias) : text;
    }

    @Override
    public String toString() {
        // The join chain's own text follows the source.
        return sourceText() + (join != null ? join.toString() : "");
    }

    public static class Builder {
        private String catalog;
        private String schema;
        private String name;
        private String alias;
        private final SelectStatement statement;
        private JoinClause join;

        /**
         * A derived table on the given query.
         */
        public Builder(SelectStatement statement) {
            this.statement = statement;
        }

        /**
         * Package-private: only code in this package sets the catalog and schema.
         */
        Builder qualify(String catalog, String schema) {
            this.catalog = catalog;
            this.schema = schema;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        public Builder join(JoinClause join) {
            // This replaces any join already set on the builder.
            this.join = join;
            return this;
        }

        public TableSource build() {
            return new TableSource(this);
        }
    }

    /**
     * True for a derived table: a source that is a query.
     */
    public boolean isDerived() {
        return statement != null;
    }

    /**
     * The enclosing query that a source stands for. The sources of the tree are tables and
     * derived tables, never a reference to an enclosing query, so there is none.
     */
    public SelectStatement getParentRef() {
        return null;
    }
}
