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

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
