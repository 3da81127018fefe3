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
	 * Case-insensitive equality; two nulls are equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static String defaultIfEmpty(String value, String defaultValue) {
		return isNullOrEmpty(value) ? defaultValue : value;
	}

	public static boolean startsWith(String value, String prefix) {
		return value != null && prefix != null && value.startsWith(prefix);
	}

	/**
	 * The number in value, or the default when it is empty or not a whole number.
	 */
	public static int toInt(String value, int defaultValue) {
		try {
			return isNullOrEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "false" in any case; anything else gives the default.
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		if (value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"))) {
			return Boolean.parseBoolean(value.trim());
		}
		return defaultValue;
	}

	/**
	 * A failure's message, or its class name when it has none.
	 */
	public static String messageOf(Exception e) {
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/**
	 * The pattern with each "{i}" replaced by the i-th argument.
	 */
	public static String format(String pattern, Object[] args) {
		String result = pattern;
		for (int i = 0; args != null && i < args.length; i++) {
			result = result.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return result;
	}

	public static java.util.Enumeration keys(java.util.Map map) {
		return java.util.Collections.enumeration(map.keySet());
	}

	/**
	 * A name as a lookup key: trimmed and in lower case.
	 */
	public static String normalize(String name) {
		return name == null ? null : name.trim().toLowerCase();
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

	/**
	 * Exact equality of two texts, case included; two nulls are equal.
	 */
	public static boolean textEquals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
