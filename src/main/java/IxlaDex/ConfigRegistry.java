package IxlaDex;

import java.util.Hashtable;
import java.util.Map;

/**
 * Keeps the configuration created for each connection string. A connection string that is
 * created again starts from the settings kept for it, with the new values laid over them.
 */
public final class ConfigRegistry {
	private static final ConfigRegistry INSTANCE = new ConfigRegistry();
	private final Map<String, ConnectionConfig> configs = new Hashtable<String, ConnectionConfig>();

	private ConfigRegistry() {
	}

	public static ConfigRegistry instance() {
		return INSTANCE;
	}

	/**
	 * Not synchronized, but the Hashtable makes a single lookup thread-safe.
	 */
	public Object find(String connectionString) {
		return configs.get(connectionString);
	}

	public synchronized Object create(String name, String connectionString, Hashtable<String, Object> properties, Hashtable<String, Object> blankValues) {
		Hashtable<String, Object> merged = new Hashtable<String, Object>();
		Hashtable<String, Object> mergedBlank = new Hashtable<String, Object>();
		ConnectionConfig kept = configs.get(connectionString);
		if (kept != null) {
			merged.putAll(kept.getProperties());
			mergedBlank.putAll(kept.getBlankValues());
		}
		// New values win. For example, kept {a=1, b=2} with new {b=3} gives {a=1, b=3}.
		merged.putAll(properties);
		mergedBlank.putAll(blankValues);
		// The kept config is the one later create calls start from.
		configs.put(connectionString, new ConnectionConfig(name, connectionString, merged, mergedBlank));
		// The returned config gets its own copy of the properties, so set on it does not change
		// what is kept.
		return new ConnectionConfig(name, connectionString, new Hashtable<String, Object>(merged), mergedBlank);
	}
}
