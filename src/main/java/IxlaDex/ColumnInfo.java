package IxlaDex;

import java.util.Map;
import java.util.TreeMap;

/**
 * A column of a table or procedure: its name, data type and attributes such as
 * "other:internalName"; attribute names ignore case.
 */
public class ColumnInfo implements ColumnDescriptor {
	private final String name;
	private final String dataType;
	private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ColumnInfo(String name, String dataType, Map<String, String> attributes) {
		this.name = name;
		this.dataType = dataType;
		this.attributes.putAll(attributes);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * The column's name, as the request builder reads it.
	 */
	public String name() {
		return name;
	}

	/**
	 * An attribute, as the request builder reads it.
	 */
	public String attribute(String name) {
		return getAttribute(name);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
