package IxlaDex;

/**
 * A name and value the request builder puts into a URL: a placeholder of an endpoint template or
 * a query parameter.
 */
public class QueryParam {
	private final String name;
	private final String value;

	/**
	 * Both values are fixed when the object is built.
	 */
	public QueryParam(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
