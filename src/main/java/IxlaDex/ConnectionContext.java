package IxlaDex;

/**
 * The connection a request runs on, as request code sees it: its settings by name.
 */
public interface ConnectionContext {
	/**
	 * The value of a named setting of the connection, as text.
	 */
	String getProperty(String name);
}
