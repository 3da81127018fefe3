package IxlaDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named values of one request or script step. Names ignore case; "name#N" (N from 1) holds the
 * N-th value of a list, and setting "name#" appends one. A name that is not set here is looked up
 * in the connection's settings. Rows read for the request are handed to addRow.
 */
public class PropertySet implements PropertySource {
	private final ConnectionConfig config;
	private final Map<String, String> values = new LinkedHashMap<String, String>();
	private final ArrayList<PropertySet> rows = new ArrayList<PropertySet>();

	public PropertySet(ConnectionConfig config) {
		this.config = config;
	}

	public ConnectionConfig getConfig() {
		return config;
	}

	public String getValue(String name) {
		// A value set here wins over the settings. A name set to null here still falls through to
		// them.
		String value = values.get(name.toLowerCase());
		if (value == null && config != null) {
			return config.get(name);
		}
		return value;
	}

	@Override
	public String getProperty(String name) {
		return getValue(name);
	}

	public void setProperty(String name, String value) {
		setValue(name, value);
	}

	public void setValue(String name, String value) {
		// "name#" writes at getCount(name), the first index not set. With a#1 and a#2 set, "a#"
		// sets a#3.
		if (name.endsWith("#")) {
			String base = name.substring(0, name.length() - 1);
			setValueAt(base, value, getCount(base));
		} else {
			values.put(name.toLowerCase(), value);
		}
	}

	/**
	 * Sets the value at a zero-based index, stored as "name#(index+1)".
	 */
	public void setValueAt(String name, String value, int index) {
		setValue(name + "#" + (index + 1), value);
	}

	/**
	 * The number of list values "name#1", "name#2", ... up to the first one not set.
	 */
	public int getCount(String name) {
		int count = 0;
		// Counting stops at the first gap: with a#1 and a#3 set, the count is 1. Values from the
		// connection's settings count too.
		while (getIndexedValue(name, count) != null) {
			count++;
		}
		return count;
	}

	public String getIndexedValue(String name, int index) {
		return getValue(name + "#" + (index + 1));
	}

	public Map<String, String> getValues() {
		// This is the live map, with lower-cased keys. The settings are not included.
		return values;
	}

	/**
	 * Receives one row read for this request; rows are kept in order unless a subclass passes them on.
	 */
	public void addRow(PropertySet row) throws SchemaException {
		rows.add(row);
	}

	public ArrayList<PropertySet> getRows() {
		// This is the live list.
		return rows;
	}
}
