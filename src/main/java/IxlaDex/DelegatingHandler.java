/*
 * Wraps another DataProvider and forwards each provider call to it, so that subclasses can
 * override only the calls they change. Every method tolerates a null delegate: void calls do
 * nothing, isValid returns true, and most metadata lookups return empty arrays, while
 * getProcedures, getTables, prepareQuery, describeQuery and executeQuery return null. initialize
 * does nothing and is not forwarded, and complete is forwarded only when the delegate also
 * implements ProviderExtension. No method here reads the stored connection context, which is left
 * for subclasses.
 */
package IxlaDex;

public abstract class DelegatingHandler implements ProviderExtension, DataProvider {

    protected ConnectionContext context;
    /**
     * May be null; each forwarding method checks it on every call, so a null delegate makes this
     * handler act as an empty provider.
     */
    protected DataProvider delegate;

    public DelegatingHandler(ConnectionContext context, DataProvider delegate) {
        this.context = context;
        this.delegate = delegate;
    }

    @Override
    public boolean isValid() throws Exception {
        // With no delegate, the handler reports itself as valid.
        return delegate != null ? delegate.isValid() : true;
    }

    @Override
    public void cancel(boolean canceling) throws Exception {
        if (delegate != null)
            delegate.cancel(canceling);
    }

    @Override
    public void start() throws Exception {
        if (delegate != null)
            delegate.start();
    }

    @Override
    public void stop() throws Exception {
        if (delegate != null)
            delegate.stop();
    }

    @Override
    public void reset() throws Exception {
        if (delegate != null)
            delegate.reset();
    }

    @Override
    public void setTimeout(int timeout) throws Exception {
        if (delegate != null)
            delegate.setTimeout(timeout);
    }

    @Override
    public void initialize() throws Exception {
    }

    @Override
    public NamedStringList[] getNamedLists() throws Exception {
        return delegate != null ? delegate.getNamedLists() : new NamedStringList[0];
    }

    @Override
    public CatalogInfo[] getCatalogs(String datasource) throws Exception {
        return delegate != null ? delegate.getCatalogs(datasource) : new CatalogInfo[0];
    }

    @Override
    public EventInfo[] getEvents(String datasource, String database, String table, String[] events) throws Exception {
        return delegate != null ? delegate.getEvents(datasource, database, table, events) : new EventInfo[0];
    }

    @Override
    public ColumnInfo[] getColumns(String datasource, String state, String database, String table) throws Exception {
        return delegate != null ? delegate.getColumns(datasource, state, database, table) : new ColumnInfo[0];
    }

    @Override
    public SchemaInfo[] getSchemas(String datasource, String state, String database) throws Exception {
        return delegate != null ? delegate.getSchemas(datasource, state, database) : new SchemaInfo[0];
    }

    @Override
    public ProcedureInfo[] getProcedures(String data_source, String catalog, String schema) throws Exception {
        // With no delegate this returns null rather than an empty array, unlike the lookups above,
        // so callers must check for null.
        return delegate != null ? delegate.getProcedures(data_source, catalog, schema) : null;
    }

    @Override
    public TableInfo[] getTables(String data_source, String table_catalog, String table_schema, int table_type) throws Exception {
        // Like getProcedures, this returns null rather than an empty array when there is no
        // delegate.
        return delegate != null ? delegate.getTables(data_source, table_catalog, table_schema, table_type) : null;
    }

    @Override
    public KeyInfo[] getPrimaryKeys(String data_source, String table_catalog, String table_schema) throws Exception {
        return delegate != null ? delegate.getPrimaryKeys(data_source, table_catalog, table_schema) : new KeyInfo[0];
    }

    @Override
    public ColumnDescriptor[] getColumnDescriptors(String data_source, String table_catalog, String table_schema) throws Exception {
        return delegate != null ? delegate.getColumnDescriptors(data_source, table_catalog, table_schema) : new ColumnDescriptor[0];
    }

    @Override
    public KeyInfo[] getForeignKeys(String prim_data_source, String prim_catalog, String prim_schema) throws Exception {
        return delegate != null ? delegate.getForeignKeys(prim_data_source, prim_catalog, prim_schema) : new KeyInfo[0];
    }

    @Override
    public ColumnDescriptor[] getRelatedColumnDescriptors(String prim_data_source, String prim_catalog, String prim_schema) throws Exception {
        return delegate != null ? delegate.getRelatedColumnDescriptors(prim_data_source, prim_catalog, prim_schema) : new ColumnDescriptor[0];
    }

    @Override
    public QueryStatement prepareQuery(QueryDefinition param_def) throws Exception {
        // With no delegate no statement is prepared, and describeQuery and executeQuery also
        // return null instead of throwing.
        return delegate != null ? delegate.prepareQuery(param_def) : null;
    }

    @Override
    public QueryMetadata describeQuery(QueryStatement statement) throws Exception {
        return delegate != null ? delegate.describeQuery(statement) : null;
    }

    @Override
    public ResultCursor executeQuery(QueryStatement statement, QueryParameters param, int row_index) throws Exception {
        return delegate != null ? delegate.executeQuery(statement, param, row_index) : null;
    }

    @Override
    public void connect() throws Exception {
        if (delegate != null)
            delegate.connect();
    }

    @Override
    public void disconnect() throws Exception {
        if (delegate != null)
            delegate.disconnect();
    }

    @Override
    public void refresh() throws Exception {
        if (delegate != null)
            delegate.refresh();
    }

    @Override
    public DataProvider getDelegate() throws Exception {
        // Returns the wrapped provider as it was given, possibly null, so a caller can unwrap one
        // level.
        return delegate;
    }

    @Override
    public void closeQuery(QueryStatement statement) throws Exception {
        if (delegate != null)
            delegate.closeQuery(statement);
    }

    @Override
    public void complete() throws Exception {
        // complete belongs to ProviderExtension and not to DataProvider, so it reaches only
        // delegates that implement it; a null delegate fails the instanceof test and nothing
        // happens.
        if (delegate instanceof ProviderExtension)
            ((ProviderExtension) delegate).complete();
    }

}
