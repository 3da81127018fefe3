package IxlaDex;

import java.io.InputStream;

/**
 * The connection property definitions of each product, kept as data files in the resources
 * (definitions/<name>.tsv).
 */
public final class ProductDefinitions {

	/**
	 * Index 0 is the generic "jdbc" entry; the entries after it are product prefixes.
	 */
	public static final String[] prefixes = { "jdbc" };

	private ProductDefinitions() {
	}

	/**
	 * The definitions of a product, or null when it has none.
	 */
	public static PropertyDefinitionReader find(String name) {
		// The name is lower-cased, and the path starts at the class path root.
		InputStream in = ProductDefinitions.class.getResourceAsStream("/definitions/" + name.toLowerCase() + ".tsv");
		return in == null ? null : new PropertyDefinitionReader(in);
	}
}
