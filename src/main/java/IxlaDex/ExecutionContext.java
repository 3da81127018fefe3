package IxlaDex;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The context a script or query runs in, and the context of the running thread. Its parameters
 * are the script's "_input" item; the ops a script calls hand their rows on through it (getOutput,
 * emitRow) to the steps of the call, and push hands rows to the script's result. It also gives
 * the connection, the script, the request, named items and services to the code that runs in it.
 */
public class ExecutionContext {
	/**
	 * One context per thread. A thread never set sees null, and setCurrent(null) clears it.
	 */
	private static final ThreadLocal<ExecutionContext> CURRENT = new ThreadLocal<>();
	/**
	 * Parameters live as attributes of this "_input" item, so getParameter, setParameter and
	 * getParameters share one map.
	 */
	private final OtherItem input = new OtherItem("item", "_input", new HashMap<String, String>());
	/**
	 * Items, attributes and services match names without regard to case: "Query" and "query" are
	 * one key.
	 */
	private final Map<String, ResultRow> items = new TreeMap<String, ResultRow>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Object> attributes = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, Object> services = new TreeMap<String, Object>(String.CASE_INSENSITIVE_ORDER);
	private DataConnection connection;
	private JsonDocument document;
	private RequestStatement request;
	private ResultRow output;
	private RowProcessor emitter;
	private RowProcessor sink;

	/**
	 * The context of a script run on a connection, for a request (null for none).
	 */
	public ExecutionContext(DataConnection connection, JsonDocument document, RequestStatement request) {
		this.connection = connection;
		this.document = document;
		this.request = request;
		// The connection is also reachable as the attribute "connection". Setting that attribute
		// later does not change getConnection.
		attributes.put("connection", connection);
	}

	/**
	 * The context the current thread runs in, or null outside of one.
	 */
	public static ExecutionContext current() {
		return CURRENT.get();
	}

	/**
	 * Makes the context the current thread's (null: none).
	 */
	public static void setCurrent(ExecutionContext context) {
		CURRENT.set(context);
	}

	public String getParameter(String name) {
		return input.getAttribute(name);
	}

	public void setParameter(String name, String value) {
		input.setAttribute(name, value);
	}

	public Map<String, String> getParameters() {
		return input.getAttributes();
	}

	public DataConnection getConnection() {
		return connection;
	}

	public JsonDocument getDocument() {
		return document;
	}

	public RequestStatement getRequest() {
		return request;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getService(String name) {
		return services.get(name);
	}

	public void setService(String name, Object service) {
		services.put(name, service);
	}

	public ResultRow getItem(String name) {
		return items.get(name);
	}

	public void setItem(String name, ResultRow row) {
		items.put(name, row);
	}

	public ResultRow createRow() {
		return new ResultRow();
	}

	/**
	 * The row the next emitRow hands on.
	 */
	public ResultRow getOutput() {
		// Made on first use and kept, so several setOutput calls before emitRow fill one row.
		if (output == null) {
			output = createRow();
		}
		return output;
	}

	/**
	 * Hands the output row to the steps of the op's call; a row emitted outside a call goes nowhere.
	 */
	public void emitRow() throws SchemaException {
		// With no emitter set, the row is handed nowhere and no error is raised.
		if (emitter != null) {
			emitter.process(getOutput());
		}
	}

	/**
	 * Sets what emitRow hands rows to while an op runs, and gives back the one set before.
	 */
	public RowProcessor setEmitter(RowProcessor emitter) {
		// Returning the previous emitter lets a caller put it back when its op ends, so a nested
		// call leaves the outer one in place.
		RowProcessor previous = this.emitter;
		this.emitter = emitter;
		return previous;
	}

	/**
	 * Sets what takes the rows the script pushes: its result.
	 */
	public void setSink(RowProcessor sink) {
		this.sink = sink;
	}

	public void push(ResultRow row) throws SchemaException {
		// A null row, or a push before setSink, is ignored.
		if (sink != null && row != null) {
			sink.process(row);
		}
	}

	/**
	 * Sends the request the properties describe through the source and gives each row it reads to
	 * the processor, as the output row while it is processed. The rows share one header map.
	 */
	public void executeWithProcessor(RequestRunner source, PropertySet properties, RowProcessor processor) throws SchemaException {
		// Every row built below shares this one header map.
		HashMap<String, Integer> headers = new HashMap<String, Integer>();
		// Values are read live from the caller's properties, and each row read arrives at addRow
		// below.
		source.execute(new PropertySet(properties.getConfig()) {
			@Override
			public String getValue(String name) {
				return properties.getValue(name);
			}

			@Override
			public void addRow(PropertySet values) throws SchemaException {
				ResultRow row = new ResultRow(headers, new Vector<Object>());
				SystemSettings.copyProperties(values, row, true);
				// While it is processed, the row is also the output row, so the processor can read
				// and set it through getOutput.
				output = row;
				processor.process(row);
			}
		});
		// the rows read stay the processor's: later output is a row of its own
		output = null;
	}

	/**
	 * Runs a job that reads a table's rows itself, such as SurveyQuestionExporter, in this
	 * context: the properties become parameters, the attribute "query" holds the request's
	 * statement, and the rows the job emits go where this context's rows go.
	 */
	public void execute(VirtualTable job, PropertySet properties) throws SchemaException {
		// Properties overwrite parameters of the same name. Parameters not among them stay.
		getParameters().putAll(properties.getValues());
		// "query" is set only when the request has a target. Otherwise any earlier value stays.
		if (request != null && request.getTarget() != null) {
			setAttribute("query", new QueryStatement(request.getTarget()));
		}
		job.export(this);
	}

	/**
	 * A request over the connection's settings, for fetch.
	 */
	public PropertySet createRequest() {
		// Needs a connection, since connection is dereferenced here.
		return new PropertySet(connection.getConfig());
	}

	/**
	 * Sends the request through the source and gives the rows it read.
	 */
	public PropertySet[] fetch(RequestRunner source, PropertySet request) throws SchemaException {
		source.execute(request);
		// A request that read no rows gives an empty array.
		return request.getRows().toArray(new PropertySet[0]);
	}

	/**
	 * Sets a value of the output row, such as a procedure's output.
	 */
	public void setOutput(String name, String value) {
		getOutput().setValue(name, value);
	}

	/**
	 * Hands the output row on (emitRow), once an op has set its outputs.
	 */
	public void finish() throws SchemaException {
		// The output row is not cleared, so a later emitRow hands the same row on again.
		emitRow();
	}
}
