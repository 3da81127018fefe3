package IxlaDex;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The engine's side of one connection: its settings, the scripts of the tables it has read, its
 * log, and the threads that download result pages, at most MaxThreads of them at a time.
 */
public class DataConnection implements ConnectionContext {
	private final ConnectionConfig config;
	private final ConnectionLogger logger;
	private final Map<String, JsonDocument> tables = new ConcurrentHashMap<String, JsonDocument>();
	private ExecutorService downloads;

	public DataConnection(ConnectionConfig config) {
		this.config = config;
		this.logger = new ConnectionLogger(config);
	}

	@Override
	public String getProperty(String name) {
		return config.get(name);
	}

	public ConnectionConfig getConfig() {
		return config;
	}

	public ConnectionLogger getLogger() {
		return logger;
	}

	/**
	 * The script of a table or view, found by name without regard to case; null when there is
	 * none.
	 */
	public JsonDocument getTable(String name) throws SchemaException {
		String key = name.toUpperCase(Locale.ROOT) + ".RSD";
		JsonDocument table = tables.get(key);
		if (table == null) {
			String script = SchemaCatalog.forSurveyMonkey().getSchemaFile(key);
			if (script == null) {
				return null;
			}
			table = new ParserBuilder().script(script).build();
			tables.put(key, table);
		}
		return table;
	}

	/**
	 * Runs a download on one of the connection's download threads, or queues it until one is
	 * free.
	 */
	public synchronized void download(Runnable task) {
		if (downloads == null) {
			int threads = DataStatementConfig.newBuilder(config).build().getMaxThreads();
			downloads = Executors.newFixedThreadPool(threads, r -> {
				Thread thread = new Thread(r, "SurveyMonkey page download");
				thread.setDaemon(true);
				return thread;
			});
		}
		downloads.execute(task);
	}

	public synchronized void close() {
		if (downloads != null) {
			downloads.shutdownNow();
			downloads = null;
		}
	}
}
