package IxlaDex;

/**
 * Where settings are read by name, such as a connection's or a statement's.
 */
public interface PropertySource {
	/**
	 * Case handling is up to the implementation. PropertySet ignores case.
	 */
	String getProperty(String name);
}
