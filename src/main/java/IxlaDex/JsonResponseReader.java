package IxlaDex;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Reads a JSON answer into rows of the request's property set: each value at the root path is a
 * row. A body in which the error reader finds a message gives no rows. Listeners are told once the
 * rows are in.
 */
public class JsonResponseReader implements ResponseHandler {
	private final PropertySet message;
	/**
	 * Unlike JsonPathWalker's root path, this one already carries the "/json" prefix.
	 */
	private String rootPath = "/json";
	private final ArrayList<ResponseListener> listeners = new ArrayList<ResponseListener>();
	private JsonErrorReader errorReader;

	public JsonResponseReader() {
		this(null);
	}

	public JsonResponseReader(PropertySet message) {
		this.message = message;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public void addListener(ResponseListener listener) {
		listeners.add(listener);
	}

	public void setErrorReader(JsonErrorReader errorReader) {
		this.errorReader = errorReader;
	}

	@Override
	public void onData(int taskId, long responseOffset, int size, byte[] data) throws SchemaException {
		// Each call is read as one whole UTF-8 body, with a new parser that does not stream.
		String body = new String(data, 0, size, StandardCharsets.UTF_8);
		// With an error reader set, the body is read twice: once for a message, then for rows.
		if (errorReader != null && errorReader.read(body) != null) {
			return;
		}
		JsonRowParser parser = new JsonRowParser(message);
		parser.setPaths(new Hashtable(), rootPath, true);
		parser.parse(body);
		// Listeners are told only after the body parsed; a parse error skips them.
		for (ResponseListener listener : listeners) {
			listener.onRequest(message);
		}
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}
}
