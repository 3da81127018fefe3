package IxlaDex;

/**
 * A schema of a connection and the catalog it is in.
 */
public class SchemaInfo {
	private final String catalog;
	private final String name;

	/**
	 * Both parts are kept as given, with no check on either.
	 */
	public SchemaInfo(String catalog, String name) {
		this.catalog = catalog;
		this.name = name;
	}

	public String getCatalog() {
		return catalog;
	}

	public String getName() {
		return name;
	}
}
