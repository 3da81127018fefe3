package IxlaDex;

/**
 * A catalog of a connection.
 */
public class CatalogInfo {
	private final String name;

	/**
	 * Holds only the name. equals is not overridden, so two catalogs with one name are different
	 * objects.
	 */
	public CatalogInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
