package IxlaDex;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the error message and code of a JSON answer from the paths given.
 */
public class JsonErrorReader {
	private final PropertySet message;
	private String messagePath;
	private String codePath;

	public JsonErrorReader(PropertySet message) {
		this.message = message;
	}

	public void setMessagePath(String messagePath) {
		this.messagePath = messagePath;
	}

	public void setCodePath(String codePath) {
		this.codePath = codePath;
	}

	/**
	 * The message and code of the error in body, or null when it is not JSON or holds no message.
	 */
	public String[] read(String body) {
		// Only the paths that are set are looked for. With neither set, nothing is captured and
		// read gives null.
		Hashtable<String, String> paths = new Hashtable<String, String>();
		if (messagePath != null) {
			paths.put(messagePath, "message");
		}
		if (codePath != null) {
			paths.put(codePath, "code");
		}
		JsonRowParser parser = new JsonRowParser(message);
		// With no repeat path nothing becomes a row; the values are only captured.
		parser.setPaths(paths, null, false);
		try {
			parser.parse(body);
		} catch (SchemaException e) {
			return null;
		}
		String text = first(parser.getCapturedValues(), "message");
		// The first value at each path counts. The code is null when a message is found without
		// one.
		return text == null ? null : new String[] { text, first(parser.getCapturedValues(), "code") };
	}

	private static String first(Hashtable captured, String name) {
		Vector values = (Vector) captured.get(name);
		return values == null || values.isEmpty() ? null : (String) values.get(0);
	}
}
