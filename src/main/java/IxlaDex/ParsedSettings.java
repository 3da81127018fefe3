package IxlaDex;

import java.util.Map;
import java.util.TreeMap;

/**
 * The settings read for a table, such as the title and the other:* values of its script; names
 * ignore case.
 */
public class ParsedSettings {
	/**
	 * Names are case-insensitive: set("Title", "a") then set("TITLE", "b") leaves one entry "b",
	 * still under the key "Title".
	 */
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public String get(String name) {
		return values.get(name);
	}

	public void set(String name, String value) {
		values.put(name, value);
	}
}
