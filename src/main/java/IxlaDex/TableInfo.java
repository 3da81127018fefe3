package IxlaDex;

import java.util.Map;
import java.util.TreeMap;

/**
 * A table or view as a provider lists it: its name, its type ("TABLE" or "VIEW") and the values
 * of its descriptor (such as title, description, other:isInsertable), found without regard to case.
 */
public class TableInfo {
	public static final int TABLE = 1;
	public static final int VIEW = 2;

	private final String name;
	private final String type;
	private final Map<String, String> values = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public TableInfo(String name, String type, Map<String, String> values) {
		this.name = name;
		this.type = type;
		this.values.putAll(values);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * TABLE or VIEW, as the type says.
	 */
	public int getKind() {
		return "VIEW".equalsIgnoreCase(type) ? VIEW : TABLE;
	}

	public String getValue(String name) {
		return values.get(name);
	}
}
