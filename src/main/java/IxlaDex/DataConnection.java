package IxlaDex;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The engine's side of one connection: its settings, the scripts of the tables it has read, its
 * log, and the threads that download result pages, at most MaxThreads of them at a time.
 */
public class DataConnection implements ConnectionContext {
	private final ConnectionConfig config;
	private final ConnectionLogger logger;
	/**
	 * Concurrent because getTable is not synchronized. Keys are the upper-cased name plus ".RSD".
	 * Two threads may build the same script at once, and the last put wins.
	 */
	private final Map<String, JsonDocument> tables = new ConcurrentHashMap<String, JsonDocument>();
	private ExecutorService downloads;
	private Map<String, TableInfo> surveyTables;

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
	 * The script of a table or view, found by name without regard to case: a script of the
	 * catalog, or that of a table the API's objects give (surveyTable); null when there is none.
	 */
	public JsonDocument getTable(String name) throws SchemaException {
		// Locale.ROOT keeps the key the same under any default locale: "contacts" and "Contacts"
		// both give "CONTACTS.RSD".
		String key = name.toUpperCase(Locale.ROOT) + ".RSD";
		JsonDocument table = tables.get(key);
		if (table == null) {
			// The catalog is tried first; only a name it lacks is looked for among the survey
			// tables.
			String script = SchemaCatalog.forSurveyMonkey().getSchemaFile(key);
			if (script == null) {
				return surveyTable(name, key);
			}
			// Parsed once and cached until clearTables.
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
			// The pool size is read once, on the first download; a later change of MaxThreads
			// counts only after close.
			int threads = DataStatementConfig.newBuilder(config).build().getMaxThreads();
			downloads = Executors.newFixedThreadPool(threads, r -> {
				Thread thread = new Thread(r, "SurveyMonkey page download");
				// Daemon threads, so downloads still running do not keep the JVM alive.
				thread.setDaemon(true);
				return thread;
			});
		}
		downloads.execute(task);
	}

	public synchronized void close() {
		if (downloads != null) {
			// Interrupts running downloads and drops queued ones. The next download starts a new
			// pool.
			downloads.shutdownNow();
			downloads = null;
		}
	}

	/**
	 * The script of a stored procedure (.RSB), found by name without regard to case; null when
	 * there is none.
	 */
	public JsonDocument getProcedure(String name) throws SchemaException {
		String script = SchemaCatalog.forSurveyMonkey().getSchemaFile(name.toUpperCase(Locale.ROOT) + ".RSB");
		// Not cached: the script is parsed again on every call.
		return script == null ? null : new ParserBuilder().script(script).build();
	}


	private MetadataCache metadataCache;

	/**
	 * The connection's metadata cache, the provider around a QueryEngine on this connection; made
	 * on first use.
	 */
	public synchronized MetadataCache getMetadataCache() {
		if (metadataCache == null) {
			// Made once and kept until the connection is gone; clearTables does not reset it.
			metadataCache = new MetadataCache(new QueryEngine(this));
		}
		return metadataCache;
	}

	/**
	 * Forgets the scripts and the survey tables read so far; they are read again when next used.
	 */
	public synchronized void clearTables() {
		tables.clear();
		// Null makes the next getSurveyTables read the surveys from the API again.
		surveyTables = null;
	}

	public boolean getBoolean(ConnectionProperty property, boolean defaultValue) {
		return SystemSettings.toBoolean(config.get(property.name()), defaultValue);
	}

	public void log(int level, LogCategory category, String message) {
		logger.log(level, category, message);
	}

	/**
	 * The script of Contacts or of a survey's table (<title>_Responses, <title>_Questions): its
	 * internal script (ContactsInternal, ResponsesInternal, QuestionsInternal) with the columns
	 * SurveyColumnLoader finds, such as the contact fields or the survey's custom variables, under
	 * the table's name. A survey's table also has the survey's id and the repeat element paths of
	 * its rows as settings (info attributes id, repeatElementXPath, repeatElementXPathSingle), and
	 * a GET block. Null for any other name.
	 */
	private JsonDocument surveyTable(String name, String key) throws SchemaException {
		boolean contacts = name.equalsIgnoreCase("Contacts");
		// Contacts is matched first; other names are matched only by their suffix.
		String internal = contacts ? "ContactsInternal" : SurveyMonkeyQueryHandler.endsWith(name, "_Responses") ? "ResponsesInternal"
				: SurveyMonkeyQueryHandler.endsWith(name, "_Questions") ? "QuestionsInternal" : null;
		// Contacts needs no survey. Any other name must match a survey's table, or the result is
		// null.
		TableInfo survey = internal == null || contacts ? null : findSurveyTable(name);
		if (internal == null || !contacts && survey == null) {
			return null;
		}
		// The loader finds its columns through the tablename parameter of this context.
		ExecutionContext context = new ExecutionContext(this, null, null);
		context.setParameter("tablename", name);
		SurveyColumnLoader loader = new SurveyColumnLoader();
		loader.loadSchema(context);
		// A deep clone, so the cached internal script stays as it was.
		Element root = (Element) getTable(internal).getRoot().cloneNode(true);
		Element info = null;
		boolean get = false;
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && JsonDocument.localName(n).equals("info")) {
				info = (Element) n;
			}
			// Set when any child element has method GET.
			get |= n instanceof Element && ((Element) n).getAttribute("method").equalsIgnoreCase("GET");
		}
		for (Node n = info.getFirstChild(), next; n != null; n = next) {
			// Read before removal, since a removed node no longer leads to its sibling.
			next = n.getNextSibling();
			// The internal script's own columns are dropped and replaced by the loader's.
			if (n instanceof Element && JsonDocument.localName(n).equals("attr")) {
				info.removeChild(n);
			}
		}
		for (ColumnInfo column : loader.getColumns()) {
			Element attr = root.getOwnerDocument().createElement("attr");
			attr.setAttribute("name", column.getName());
			if (column.getDataType() != null) {
				attr.setAttribute("xs:type", column.getDataType());
			}
			// Applied after name and type, so a column attribute of the same name replaces them.
			column.getAttributes().forEach(attr::setAttribute);
			info.appendChild(attr);
		}
		// The table's own name replaces the internal script's title.
		info.setAttribute("title", name);
		if (survey != null) {
			info.setAttribute("id", survey.getValue("id"));
			info.setAttribute("repeatElementXPath", "/json/data/");
			info.setAttribute("repeatElementXPathSingle", "/json");
		}
		// A GET block is added only when the internal script has none.
		if (!get) {
			String block = "<rsb:script method=\"GET\"><rsb:call op=\"surveymonkeyadoSelect\" output=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>";
			root.appendChild(root.getOwnerDocument().importNode(new ParserBuilder().script(block).build().getRoot(), true));
		}
		JsonDocument table = new JsonDocument(root);
		// Cached under the asked name's key, so the next getTable finds it without building again.
		tables.put(key, table);
		return table;
	}

	/**
	 * The tables of the connection's surveys by name, without regard to case: two for each survey,
	 * <title>_Responses and <title>_Questions, where each character of the title other than a
	 * letter, a digit or _ is written as _. Read from the API on first use.
	 */
	public synchronized Map<String, TableInfo> getSurveyTables() throws SchemaException {
		if (surveyTables == null) {
			// Case-insensitive keys: "Survey_Responses" and "survey_responses" are one entry.
			Map<String, TableInfo> found = new TreeMap<String, TableInfo>(String.CASE_INSENSITIVE_ORDER);
			ExecutionContext context = new ExecutionContext(this, null, null);
			String url = SurveyMonkeyQueryHandler.buildUrl(this, "surveys?per_page=1000");
			while (!SystemSettings.isNullOrEmpty(url)) {
				PropertySet request = context.createRequest();
				request.setValue("url", url);
				request.setValue("repeatElementXPath", "/json/data");
				PropertySet[] surveys = context.fetch(new TokenRestDataSource(), request);
				for (PropertySet survey : surveys) {
					for (String suffix : new String[] { "_Responses", "_Questions" }) {
						// Two surveys whose titles are written alike give the same key, and the
						// later one replaces the earlier.
						TableInfo table = new TableInfo(SystemSettings.toColumnName(survey.getValue("title")) + suffix);
						table.setValue("id", survey.getValue("id"));
						found.put(table.getName(), table);
					}
				}
				// The next page's address is taken from the first row. An empty page, or a null or
				// empty address, ends the loop.
				url = surveys.length == 0 ? null : surveys[0].getValue("rows@next");
			}
			// Set only after every page is read, so a failure leaves it null and the next call
			// starts over.
			surveyTables = found;
		}
		return surveyTables;
	}

	/**
	 * The survey's table of that name; the surveys are read again when none has it.
	 */
	private synchronized TableInfo findSurveyTable(String name) throws SchemaException {
		// An unknown name forces one fresh read, so a survey added since the last read is found.
		if (!getSurveyTables().containsKey(name)) {
			surveyTables = null;
		}
		return getSurveyTables().get(name);
	}
}
