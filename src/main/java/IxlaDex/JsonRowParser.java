package IxlaDex;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.async.ByteArrayFeeder;
import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Turns a JSON document into rows. The document's root has the path "/json"; a field "a" below a
 * path P has the path P/a, and the items of an array have the array's own path. Each value at the
 * repeat element path is a row: every value inside it is a column named by its path relative to
 * the row (e.g. "summary/answered"), and an object or array also by its JSON text. An array at a
 * sub repeat element path gives one row for each of its items, any other array the values of its
 * first item. Values at the mapped paths are captured under their names, apart from the rows and
 * into each row; an aggregate path gives the JSON text at that path under its name. Text may arrive in pieces; the rows are handed to the
 * property set when the document's root value ends. A parser made for a context hands them to its
 * handler instead, and with setCollectAll the whole document too, as the context's output row.
 */
public class JsonRowParser {
	public static final int DEFAULT_MODE = 0;

	private static final JsonFactory FACTORY = new JsonFactory();

	private final PropertySet props;
	private int mode = DEFAULT_MODE;
	private boolean pushRepeatElementOrder;
	private boolean strict = true;
	private boolean streaming;
	private String contentType = "application/json";
	private Hashtable<String, String> aggregatePaths = new Hashtable<String, String>();
	private final ArrayList<String> subRepeatElements = new ArrayList<String>();
	private final Hashtable<String, String> mappedPaths = new Hashtable<String, String>();
	private String repeatPath;
	private boolean allColumns;
	/**
	 * This is cleared by each parse that does not stream, so it holds one document's values.
	 */
	private final Hashtable<String, Vector<String>> captured = new Hashtable<String, Vector<String>>();
	private ExecutionContext context;
	private JsonRowHandler handler;
	private boolean includeArrays = true;
	private int maxDepth = -1;
	private char pathSeparator = '.';
	private boolean typeInference;
	private boolean indexedPaths = true;
	private boolean keepNulls;
	private boolean collectAll;

	private JsonParser parser;
	/**
	 * The containers not yet closed, innermost on top; the bottom one is the root.
	 */
	private final ArrayDeque<Node> open = new ArrayDeque<Node>();
	private String fieldName;
	private char pendingHighSurrogate;
	/**
	 * Set once the root value has ended. Later tokens are ignored, and so are later pieces when
	 * streaming.
	 */
	private boolean complete;

	/**
	 * A value of the tree. name is its field name, null for array items and the root. text is the
	 * scalar text, null for containers and JSON null.
	 */
	private static final class Node {
		final String name;
		final JsonToken token;
		final String text;
		final ArrayList<Node> children = new ArrayList<Node>();

		Node(String name, JsonToken token, String text) {
			this.name = name;
			this.token = token;
			this.text = text;
		}

		boolean isContainer() {
			return token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY;
		}
	}

	public JsonRowParser(PropertySet props) {
		this.props = props;
	}

	/**
	 * A parser that hands what it reads to its handler, in the context.
	 */
	public JsonRowParser(ExecutionContext context) {
		this.props = null;
		this.context = context;
	}

	/**
	 * Whether the items of arrays are collected one by one; without, an array is one value, its
	 * JSON text.
	 */
	public void setIncludeArrays(boolean includeArrays) {
		this.includeArrays = includeArrays;
	}

	/**
	 * How many levels below the root are collected (-1: all); an object or array at the last
	 * level is one value, its JSON text.
	 */
	public void setMaxDepth(int maxDepth) {
		this.maxDepth = maxDepth;
	}

	/**
	 * The character between the names of a collected value's path, e.g. '.' for "links.next".
	 */
	public void setPathSeparator(char pathSeparator) {
		this.pathSeparator = pathSeparator;
	}

	public void setHandler(JsonRowHandler handler) {
		this.handler = handler;
	}

	/**
	 * Whether collected numbers and booleans are kept as BigDecimal and Boolean, not as text.
	 */
	public void setTypeInference(boolean typeInference) {
		this.typeInference = typeInference;
	}

	/**
	 * Whether the path of an array's item has its index, e.g. "pages[0].id"; without, the items
	 * share the array's path and the last one's value stays.
	 */
	public void setIndexedPaths(boolean indexedPaths) {
		this.indexedPaths = indexedPaths;
	}

	/**
	 * Whether a JSON null is collected, as a column without a value.
	 */
	public void setKeepNulls(boolean keepNulls) {
		this.keepNulls = keepNulls;
	}

	/**
	 * Whether the whole document is collected into the context's output row, one column per
	 * value named by its path from the root, e.g. "pages[0].questions[1].headings[0].heading".
	 */
	public void setCollectAll(boolean collectAll) {
		this.collectAll = collectAll;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * With this set, each row lists the names of its element's fields in order as
	 * "json:repeatelementorder#N".
	 */
	public void setPushRepeatElementOrder(boolean pushRepeatElementOrder) {
		this.pushRepeatElementOrder = pushRepeatElementOrder;
	}

	/**
	 * When strict, a document that ends before its root value closes is an error at close.
	 */
	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	/**
	 * When streaming, parse may be called with the text in several pieces; otherwise each call is
	 * one whole document.
	 */
	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Paths (lower case) to the names under which their JSON text is put into each row.
	 */
	public void setAggregatePaths(Hashtable aggregatePaths) {
		// Stored as given. The keys are looked up with the path in lower case, so a key not in
		// lower case never matches.
		this.aggregatePaths = aggregatePaths;
	}

	public void setSubRepeatElements(ArrayList subRepeatElements) {
		for (Object path : subRepeatElements) {
			this.subRepeatElements.add(trim((String) path));
		}
	}

	/**
	 * Paths whose values are captured under the mapped names, the repeat element path (null for
	 * no rows), and whether every value in a row becomes a column or only the mapped ones.
	 */
	public void setPaths(Hashtable paths, String repeatPath, boolean allColumns) {
		for (Object key : paths.keySet()) {
			// Keys are stored in lower case without a trailing slash. Earlier mappings stay, so
			// calls add up.
			mappedPaths.put(trim((String) key), (String) paths.get(key));
		}
		this.repeatPath = repeatPath == null ? null : trim(repeatPath);
		this.allColumns = allColumns;
	}

	/**
	 * Every captured name with its values in document order.
	 */
	public Hashtable getCapturedValues() {
		return captured;
	}

	public void parse(String text) throws SchemaException {
		// an empty answer, such as that of a missing resource, is no document
		if (!streaming && text.trim().isEmpty()) {
			return;
		}
		// A blank piece while streaming is fed on, since more text may follow.
		parse(text.toCharArray(), 0, text.length());
	}

	public void parse(char[] chars, int offset, int length) throws SchemaException {
		// While streaming, text after the root value has ended is dropped unread.
		if (complete && streaming) {
			return;
		}
		if (!streaming) {
			// Each whole document starts from a fresh parser and clears what the last one
			// captured.
			reset();
		}
		StringBuilder text = new StringBuilder(length + 1);
		if (pendingHighSurrogate != 0) {
			text.append(pendingHighSurrogate);
			pendingHighSurrogate = 0;
		}
		text.append(chars, offset, length);
		// A high surrogate at the end of a piece is held back for the next piece. A pair split
		// across pieces is then encoded as one character instead of two '?'.
		if (text.length() > 0 && Character.isHighSurrogate(text.charAt(text.length() - 1))) {
			pendingHighSurrogate = text.charAt(text.length() - 1);
			text.setLength(text.length() - 1);
		}
		byte[] bytes = text.toString().getBytes(StandardCharsets.UTF_8);
		try {
			if (parser == null) {
				// A non-blocking parser takes bytes as they come, and nextToken gives
				// NOT_AVAILABLE where the bytes fed so far run out.
				parser = FACTORY.createNonBlockingByteArrayParser();
			}
			((ByteArrayFeeder) parser.getNonBlockingInputFeeder()).feedInput(bytes, 0, bytes.length);
			// A whole document gets no more input, so the parser does not wait for the rest of an
			// unfinished value.
			if (!streaming) {
				((ByteArrayFeeder) parser.getNonBlockingInputFeeder()).endOfInput();
			}
			readTokens();
		} catch (IOException e) {
			throw new SchemaException(262149, "The response is not valid JSON: " + e.getMessage());
		}
		// If the tokens run out before the root value closes, the whole document fails here.
		if (!streaming && !complete) {
			throw new SchemaException(262149, "The response ended before its JSON value was complete.");
		}
	}

	/**
	 * Ends the document: text held back is read, and a strict parser fails on an unfinished value.
	 */
	public void close() throws SchemaException {
		// There is nothing to do before any text has come or after the root value has ended. A
		// parser that is not strict ignores both the read error and the unfinished value.
		if (parser != null && !complete) {
			try {
				((ByteArrayFeeder) parser.getNonBlockingInputFeeder()).endOfInput();
				readTokens();
			} catch (IOException e) {
				if (strict) {
					throw new SchemaException(262149, "The response is not valid JSON: " + e.getMessage());
				}
			}
			if (strict && !complete) {
				throw new SchemaException(262149, "The response ended before its JSON value was complete.");
			}
		}
	}

	private void reset() {
		parser = null;
		open.clear();
		fieldName = null;
		complete = false;
		captured.clear();
	}

	private void readTokens() throws IOException, SchemaException {
		JsonToken token;
		// This stops at the root's end, at the end of input (null), or where a piece runs out
		// (NOT_AVAILABLE). open and fieldName keep the state, so the next piece goes on from
		// there.
		while (!complete && (token = parser.nextToken()) != null && token != JsonToken.NOT_AVAILABLE) {
			if (token == JsonToken.FIELD_NAME) {
				fieldName = parser.currentName();
				continue;
			}
			if (token == JsonToken.END_OBJECT || token == JsonToken.END_ARRAY) {
				// Closing the last open container ends the root value.
				Node done = open.pop();
				if (open.isEmpty()) {
					finish(done);
				}
				continue;
			}
			// The field name read just before belongs to this value.
			Node node = new Node(fieldName, token, token.isScalarValue() && token != JsonToken.VALUE_NULL ? parser.getText() : null);
			fieldName = null;
			if (!open.isEmpty()) {
				open.peek().children.add(node);
			}
			if (node.isContainer()) {
				open.push(node);
			} else if (open.isEmpty()) {
				finish(node);
			}
		}
	}

	private void finish(Node root) throws SchemaException {
		complete = true;
		// A handler's root path replaces the repeat path for good, also for later documents.
		if (handler != null && handler.getRootPath() != null) {
			repeatPath = trim(handler.getRootPath());
		}
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		walk(root, "/json", rows);
		ArrayList<RowReader> read = new ArrayList<RowReader>();
		for (Map<String, String> values : rows) {
			PropertySet row = new PropertySet(null);
			// Every row starts with the first captured value of each name, and the values are
			// captured over the whole document. The row's own values are set after these and win
			// on the same name.
			for (Enumeration<String> names = captured.keys(); names.hasMoreElements();) {
				String name = names.nextElement();
				row.setValue(name, captured.get(name).get(0));
			}
			for (Map.Entry<String, String> value : values.entrySet()) {
				row.setValue(value.getKey(), value.getValue());
			}
			if (props != null) {
				props.addRow(row);
			}
			if (handler != null) {
				ResultRow readRow = new ResultRow();
				row.getValues().forEach(readRow::setValue);
				read.add(readRow);
			}
		}
		if (handler != null) {
			// The context's output row is emptied for each document, and filled only with
			// setCollectAll.
			ResultRow document = context.getOutput();
			document.setColumnsDefined(false);
			document.setHeaders(new HashMap<String, Integer>());
			document.setValues(new Vector<Object>());
			if (collectAll) {
				collect(root, "", 0, document);
			}
			// The output row is filled before the handler sees the rows.
			handler.onRows(read);
			handler.onComplete(context);
		}
	}

	/**
	 * Puts each value inside the node into the row under its path from the root.
	 */
	private void collect(Node node, String path, int depth, ResultRow row) {
		// A container is opened only within maxDepth, and an array only when arrays are included;
		// otherwise it is one value, its JSON text. With maxDepth 1, {"a":{"b":1}} gives a =
		// {"b":1}.
		if (node.isContainer() && (maxDepth < 0 || depth < maxDepth) && (includeArrays || node.token != JsonToken.START_ARRAY)) {
			for (int i = 0; i < node.children.size(); i++) {
				Node child = node.children.get(i);
				// Array items add [i] to the array's path, or nothing without indexed paths.
				// {"p":[{"id":1}]} gives p[0].id.
				collect(child, node.token == JsonToken.START_ARRAY ? path + (indexedPaths ? "[" + i + "]" : "")
						: path.isEmpty() ? child.name : path + pathSeparator + child.name, depth + 1, row);
			}
		} else if (!path.isEmpty() && (node.token != JsonToken.VALUE_NULL || keepNulls)) {
			row.setValue(path, valueOf(node));
			if (typeInference && (node.token.isNumeric() || node.token.isBoolean())) {
				// The text is set first, then replaced in place by a BigDecimal or Boolean.
				row.getValues().set(row.findColumn(path), node.token.isNumeric() ? new BigDecimal(node.text) : Boolean.valueOf(node.text));
			}
		}
	}

	/**
	 * Captures the mapped values of the whole document and collects the rows at the repeat path.
	 */
	private void walk(Node node, String path, List<Map<String, String>> rows) {
		String mapped = mappedPaths.get(path.toLowerCase());
		// Paths are matched in lower case. A JSON null is not captured, and a container is
		// captured as its JSON text.
		if (mapped != null && (node.text != null || node.isContainer())) {
			captured.computeIfAbsent(mapped, k -> new Vector<String>()).add(valueOf(node));
		}
		// Array items keep the array's path. An array at the repeat path is not a row itself, but
		// each of its items is.
		if (node.token == JsonToken.START_ARRAY) {
			for (Node item : node.children) {
				walk(item, path, rows);
			}
			return;
		}
		// With repeatPath null, no value matches.
		if (path.equalsIgnoreCase(repeatPath)) {
			List<Map<String, String>> elementRows = flatten(node, path, null);
			for (Map<String, String> row : elementRows) {
				// The order columns are numbered from 1, in field order.
				for (int i = 0; pushRepeatElementOrder && i < node.children.size(); i++) {
					row.put("json:repeatelementorder#" + (i + 1), node.children.get(i).name);
				}
			}
			rows.addAll(elementRows);
		}
		// Walking goes on below a row, so mapped values inside it are captured too.
		for (Node child : node.children) {
			walk(child, path + "/" + child.name, rows);
		}
	}

	/**
	 * The rows one value of a row element gives: one, unless a sub repeat array inside it gives more.
	 */
	private List<Map<String, String>> flatten(Node node, String path, String column) {
		// This starts as one empty row. Joining with a child that gives n rows makes n copies.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		rows.add(new LinkedHashMap<String, String>());
		// column is null only for the row element itself, which is no column of its own.
		if (column != null && (node.text != null || node.isContainer())) {
			String mapped = mappedPaths.get(path.toLowerCase());
			// Without allColumns, only mapped paths become columns, and only under their mapped
			// names.
			if (allColumns) {
				rows.get(0).put(column, valueOf(node));
			}
			if (mapped != null) {
				rows.get(0).put(mapped, valueOf(node));
			}
		}
		// This applies also to the row element, and to a JSON null, whose text is null.
		String aggregate = aggregatePaths.get(path.toLowerCase());
		if (aggregate != null) {
			rows.get(0).put(aggregate, valueOf(node));
		}
		if (node.token == JsonToken.START_ARRAY) {
			// Both the absolute path and the path within the row are tried against the sub repeat
			// paths, which were stored in lower case.
			if (!subRepeatElements.contains(path.toLowerCase()) && !subRepeatElements.contains(String.valueOf(column).toLowerCase())) {
				// the fields of its first item also have the array's path, e.g. summary/answered
				for (Node child : node.children.isEmpty() ? node.children : node.children.get(0).children) {
					// Items after the first add nothing. An empty array leaves only its own JSON
					// text column.
					rows = join(rows, flatten(child, path + "/" + child.name, column + "/" + child.name));
				}
				return rows;
			}
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Node item : node.children) {
				// The items keep the array's path and column, since each one is a row of its own.
				items.addAll(flatten(item, path, column));
			}
			// An element with two sub repeat arrays of 2 and 3 items gives 2 × 3 = 6 rows. An
			// empty array leaves the one row as it is.
			return items.isEmpty() ? rows : join(rows, items);
		}
		for (Node child : node.children) {
			rows = join(rows, flatten(child, path + "/" + child.name, column == null ? child.name : column + "/" + child.name));
		}
		return rows;
	}

	private static List<Map<String, String>> join(List<Map<String, String>> left, List<Map<String, String>> right) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> l : left) {
			for (Map<String, String> r : right) {
				// The right-hand values win on the same column.
				Map<String, String> row = new LinkedHashMap<String, String>(l);
				row.putAll(r);
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * A scalar's text, or the JSON text of an object or array.
	 */
	private static String valueOf(Node node) {
		if (!node.isContainer()) {
			return node.text;
		}
		StringWriter out = new StringWriter();
		try (JsonGenerator generator = FACTORY.createGenerator(out)) {
			write(generator, node, false);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	private static void write(JsonGenerator generator, Node node, boolean named) throws IOException {
		// Array items and the root have no name, so none is written.
		if (named && node.name != null) {
			generator.writeFieldName(node.name);
		}
		if (node.token == JsonToken.START_OBJECT || node.token == JsonToken.START_ARRAY) {
			if (node.token == JsonToken.START_OBJECT) {
				generator.writeStartObject();
			} else {
				generator.writeStartArray();
			}
			for (Node child : node.children) {
				write(generator, child, true);
			}
			if (node.token == JsonToken.START_OBJECT) {
				generator.writeEndObject();
			} else {
				generator.writeEndArray();
			}
		} else if (node.token == JsonToken.VALUE_STRING) {
			generator.writeString(node.text);
		} else if (node.token == JsonToken.VALUE_NULL) {
			generator.writeNull();
		} else {
			// Numbers and booleans are written as their text from the source.
			generator.writeRawValue(node.text);
		}
	}

	private static String trim(String path) {
		String p = path.toLowerCase();
		// "/JSON/Items/" gives "/json/items", but "/" stays "/".
		return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
	}
}
