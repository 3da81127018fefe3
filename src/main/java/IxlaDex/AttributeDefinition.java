package IxlaDex;

/**
 * What an item attribute key names: its namespace (null when the key has none) and the name shown
 * for it.
 */
public class AttributeDefinition {
	/**
	 * Null when the key has no namespace, so callers check before using it.
	 */
	public final String namespace;
	public final String displayName;

	public AttributeDefinition(String namespace, String displayName) {
		this.namespace = namespace;
		this.displayName = displayName;
	}
}
