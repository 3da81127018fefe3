package IxlaDex;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The metadata cache of a connection: the provider the JDBC classes use, around the connection's
 * QueryEngine. It keeps what the engine gives for the table list, each table's columns and keys,
 * and the procedure list, until clear drops it all (with the scripts the connection has read),
 * so that the next calls read them again: SYS_CLEARMETADATACACHE, and DROP SCHEMA with
 * ResetSchemaCacheOnDDL set, do that.
 */
public class MetadataCache extends DelegatingHandler {
	/**
	 * A concurrent map, because several JDBC calls on one connection may read the cache at once.
	 */
	private final Map<String, Object> entries = new ConcurrentHashMap<String, Object>();

	public MetadataCache(QueryEngine engine) {
		// The connection is kept as the context, and getConnection casts it back.
		super(engine.getConnection(), engine);
	}

	public DataConnection getConnection() {
		return (DataConnection) context;
	}

	/**
	 * Drops every cached table list, column list, key and procedure, and the scripts the
	 * connection has read.
	 */
	public void clear() {
		entries.clear();
		// Scripts are dropped along with the entries, so metadata is read again from fresh scripts
		// and not from ones already read.
		getConnection().clearTables();
	}

	@SuppressWarnings("unchecked")
	private <T> T cached(Callable<T> read, Object... key) throws Exception {
		// The key lists the kind word and the arguments, then is lowercased. ("columns", "Cat",
		// "dbo", "Orders") gives "[columns, cat, dbo, orders]", so names that differ only in case
		// share one entry. A null argument appears as "null".
		String name = Arrays.asList(key).toString().toLowerCase();
		Object value = entries.get(name);
		// The engine is called only on a miss; this check and the put are separate map calls.
		if (value == null) {
			value = read.call();
			entries.put(name, value);
		}
		return (T) value;
	}

	@Override
	public TableInfo[] getTables(String datasource, String catalog, String schema, int table_type) throws Exception {
		// table_type is part of the key, so each table type has its own entry.
		return cached(() -> super.getTables(datasource, catalog, schema, table_type), "tables", catalog, schema, table_type);
	}

	@Override
	public ColumnInfo[] getColumns(String datasource, String catalog, String schema, String table) throws Exception {
		return cached(() -> super.getColumns(datasource, catalog, schema, table), "columns", catalog, schema, table);
	}

	@Override
	public KeyInfo[] getPrimaryKeys(String catalog, String schema, String table) throws Exception {
		// The "primary" and "foreign" kind words keep the two key lists of one table apart.
		return cached(() -> super.getPrimaryKeys(catalog, schema, table), "primary", catalog, schema, table);
	}

	@Override
	public KeyInfo[] getForeignKeys(String catalog, String schema, String table) throws Exception {
		return cached(() -> super.getForeignKeys(catalog, schema, table), "foreign", catalog, schema, table);
	}

	@Override
	public ProcedureInfo[] getProcedures(String datasource, String catalog, String schema) throws Exception {
		return cached(() -> super.getProcedures(datasource, catalog, schema), "procedures", catalog, schema);
	}
}
