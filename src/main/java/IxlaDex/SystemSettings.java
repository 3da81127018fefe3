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
	 * True for null or "".
	 */
	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	/**
	 * The text with &amp;, &lt;, &gt; and both quote marks written as XML entities.
	 */
	public static String escapeXml(String value) {
		if (value == null)
			return null;
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The exception's message, or its class name when it has none.
	 */
	public static String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/**
	 * The text with the escape character put before each of the given characters.
	 */
	public static String escapeChars(String value, char[] chars, char escape) {
		StringBuilder sb = new StringBuilder(value.length());
		for (char c : value.toCharArray()) {
			if (new String(chars).indexOf(c) >= 0)
				sb.append(escape);
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The text as an integer, or 0 when it is not one.
	 */
	public static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The text as UTF-8 bytes.
	 */
	public static byte[] toBytes(String value) {
		return value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
	}

	/**
	 * The definition of an item attribute named "ns:name" (or just "name"), or null when the key
	 * names no attribute (null, empty, or nothing after the colon).
	 */
	public static AttributeDefinition lookupDefinition(String key) {
		if (key == null)
			return null;
		int colon = key.indexOf(':');
		String name = key.substring(colon + 1);
		if (name.isEmpty())
			return null;
		return new AttributeDefinition(colon < 0 ? null : key.substring(0, colon), name);
	}
}
