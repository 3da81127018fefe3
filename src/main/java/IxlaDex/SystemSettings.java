package IxlaDex;

/**
 * String and setting helpers shared by the whole engine.
 */
public final class SystemSettings {

	private SystemSettings() {
	}

	/**
	 * A JVM system property, or the default when it is not set.
	 */
	public static String get(String name, String defaultValue) {
		return System.getProperty(name, defaultValue);
	}

	/**
	 * True when both names are the same, ignoring case.
	 */
	public static boolean matches(String expected, String name) {
		return expected == null ? name == null : expected.equalsIgnoreCase(name);
	}

	/**
	 * The message of an exception, or its class name when it has none.
	 */
	public static String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static java.util.Enumeration<String> keys(java.util.Map<String, ?> map) {
		return java.util.Collections.enumeration(map.keySet());
	}
}
