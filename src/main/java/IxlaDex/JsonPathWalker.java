package IxlaDex;

import java.util.Hashtable;

/**
 * Reads JSON text into a document: each value at the root path ("/" for the text's root value,
 * "/a/b" for the values of a.b) becomes the document's row, with one column per value inside it
 * named by its path, and the visitor is told of it.
 */
public class JsonPathWalker {
	private final JsonDocument document;
	private String rootPath = "/";
	private JsonVisitor visitor;

	public JsonPathWalker(JsonDocument document) {
		this.document = document;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void setVisitor(JsonVisitor visitor) {
		this.visitor = visitor;
	}

	public void parse(String json) throws SchemaException {
		PropertySet rows = new PropertySet(null);
		JsonRowParser parser = new JsonRowParser(rows);
		// The root path goes below "/json", so "/a/b" reads the values at /json/a/b, and "/" means
		// the document itself.
		parser.setPaths(new Hashtable(), "/json" + (rootPath.equals("/") ? "" : rootPath), true);
		parser.parse(json);
		for (PropertySet values : rows.getRows()) {
			ResultRow row = new ResultRow();
			SystemSettings.copyProperties(values, row, true);
			// The same document is handed on for every row. A visitor must take the row on each
			// call, because the next row replaces it.
			document.setRow(row);
			if (visitor != null) {
				visitor.capture(document);
			}
		}
	}
}
