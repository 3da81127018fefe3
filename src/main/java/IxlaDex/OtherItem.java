package IxlaDex;

import java.util.Map;
import java.util.TreeMap;

/**
 * An item of a script: a column (attr), an input or an output of its info block, or a named item
 * such as "_input" that the script's set steps write to. Its data type is its xs:type attribute;
 * attribute names ignore case.
 */
public class OtherItem extends ColumnInfo {
	private final String kind;

	public OtherItem(String kind, String name, Map<String, String> attributes) {
		super(name, typeOf(attributes), attributes);
		this.kind = kind;
	}

	/**
	 * The attributes are copied into a case-insensitive map so that "XS:Type" is also found. The
	 * map handed to super is the original one. Null attributes throw NullPointerException.
	 */
	private static String typeOf(Map<String, String> attributes) {
		Map<String, String> names = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		names.putAll(attributes);
		return names.get("xs:type");
	}

	/**
	 * "attr", "input" or "output" for the items of the info block; "item" for the others.
	 */
	public String getKind() {
		return kind;
	}

	/**
	 * The data type was read once at construction, so setting xs:type here does not change the
	 * type given to ColumnInfo.
	 */
	public void setAttribute(String name, String value) {
		getAttributes().put(name, value);
	}
}
