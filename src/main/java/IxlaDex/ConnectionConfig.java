package IxlaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * The settings of one connection: the merged, defaulted properties and the table of every key as
 * the caller gave it, blank values included. Keys are lowercase with no spaces or underscores.
 * As a PropertySet its values are the settings themselves.
 */
public class ConnectionConfig extends PropertySet {
	private final String name;
	private final String connectionString;
	private final Hashtable<String, Object> properties;
	private final Hashtable<String, Object> blankValues;

	public ConnectionConfig(String name, String connectionString, Hashtable<String, Object> properties, Hashtable<String, Object> blankValues) {
		super(null);
		this.name = name;
		this.connectionString = connectionString;
		this.properties = properties;
		this.blankValues = blankValues;
	}

	private static String key(String name) {
		// "Log File", "log_file" and "LogFile" all map to the key "logfile".
		return name.replace(" ", "").replace("_", "").toLowerCase();
	}

	/**
	 * The value of a setting as text, or null when it is not set.
	 */
	public String get(String name) {
		Object value = properties.get(key(name));
		// Any non-text value comes back through its toString.
		return value == null ? null : value.toString();
	}

	public void set(String name, Object value) {
		properties.put(key(name), value);
	}

	public String getName() {
		return name;
	}

	public String getConnectionString() {
		return connectionString;
	}

	public Map<String, Object> getProperties() {
		return properties;
	}

	public Map<String, Object> getBlankValues() {
		return blankValues;
	}

	@Override
	public ConnectionConfig getConfig() {
		return this;
	}

	@Override
	public String getValue(String name) {
		return get(name);
	}

	@Override
	public void setValue(String name, String value) {
		// A name ending in "#" goes to the PropertySet's own storage, not to the connection's
		// properties.
		if (name.endsWith("#")) {
			super.setValue(name, value);
		} else {
			set(name, value);
		}
	}
}
