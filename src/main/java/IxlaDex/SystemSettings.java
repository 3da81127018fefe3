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
		// Gives the default only when the property is unset; an empty value is returned as it is.
		return System.getProperty(name, defaultValue);
	}

	/**
	 * True when both names are the same, ignoring case.
	 */
	public static boolean matches(String expected, String name) {
		return equalsIgnoreCase(expected, name);
	}

	/**
	 * Case-insensitive equality; two nulls are equal.
	 */
	public static boolean equalsIgnoreCase(String a, String b) {
		// A null and a text are never equal.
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
			// Blanks around the number are trimmed, e.g. " 42 " gives 42. A number out of int
			// range, e.g. "3000000000", gives the default.
			return isNullOrEmpty(value) ? defaultValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * "true" or "false" in any case; anything else gives the default.
	 */
	public static boolean toBoolean(String value, boolean defaultValue) {
		// Any other text, e.g. "yes" or "1", gives the default, where Boolean.parseBoolean alone
		// would give false.
		if (value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equalsIgnoreCase("false"))) {
			return Boolean.parseBoolean(value.trim());
		}
		return defaultValue;
	}

	/**
	 * A failure's message, or its class name when it has none.
	 */
	public static String messageOf(Exception e) {
		// e.g. a NullPointerException with no message gives "java.lang.NullPointerException".
		return e.getMessage() != null ? e.getMessage() : e.getClass().getName();
	}

	/**
	 * The pattern with each "{i}" replaced by the i-th argument.
	 */
	public static String format(String pattern, Object[] args) {
		String result = pattern;
		// Arguments are filled in order, and a null argument becomes "null". An argument whose
		// text holds "{1}" is itself filled by the next argument. A placeholder with no argument
		// stays.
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
		// Each character is handled once, so an & in the input is never escaped twice.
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
			// e.g. "a'b" with chars {'\''} and escape '\\' gives "a\'b". The escape character
			// itself is escaped only when it is listed.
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
		// Only the first colon splits: "a:b:c" gives namespace "a" and name "b:c". With no colon,
		// the whole key is the name and the namespace is null.
		int colon = key.indexOf(':');
		String name = key.substring(colon + 1);
		if (name.isEmpty())
			return null;
		return new AttributeDefinition(colon < 0 ? null : key.substring(0, colon), name);
	}

	/**
	 * True for null and for text of blanks only.
	 */
	public static boolean isBlank(String value) {
		// trim removes control characters as well as spaces.
		return value == null || value.trim().isEmpty();
	}

	/**
	 * The same as toBoolean, for the request builder's column flags.
	 */
	public static boolean booleanValue(String value, boolean defaultValue) {
		return toBoolean(value, defaultValue);
	}

	/**
	 * The same as toBoolean.
	 */
	public static boolean booleanOrDefault(String value, boolean defaultValue) {
		return toBoolean(value, defaultValue);
	}

	/**
	 * Whether the list holds the value, with or without regard to case; a null list holds nothing.
	 */
	public static boolean contains(String[] list, String value, boolean ignoreCase) {
		// A null list holds nothing and gives false.
		for (int i = 0; list != null && i < list.length; i++) {
			if (ignoreCase ? list[i].equalsIgnoreCase(value) : list[i].equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The same as contains.
	 */
	public static boolean containsValue(String[] list, String value, boolean ignoreCase) {
		return contains(list, value, ignoreCase);
	}

	/**
	 * The value, or the default when it is null or empty.
	 */
	public static String valueOrDefault(String value, String defaultValue) {
		return defaultIfEmpty(value, defaultValue);
	}

	/**
	 * The parts of the text between the separators, trimmed; null for null text.
	 */
	public static String[] split(String value, String separator) {
		if (value == null) {
			return null;
		}
		// Pattern.quote makes the separator literal, so "." or "|" split as text. The limit -1
		// keeps trailing empty parts, e.g. "a, b," gives "a", "b" and "".
		String[] parts = value.split(java.util.regex.Pattern.quote(separator), -1);
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}

	/**
	 * Whether the text holds the separator, with or without regard to case.
	 */
	public static boolean containsDelimited(String value, String separator, boolean ignoreCase) {
		if (value == null || separator == null) {
			return false;
		}
		// Both sides are lower-cased for the case-insensitive check.
		return ignoreCase ? value.toLowerCase().contains(separator.toLowerCase()) : value.contains(separator);
	}

	/**
	 * Case-insensitive equality of two texts, such as a table name and a name it is compared with.
	 */
	public static boolean textEquals(String a, String b) {
		return equalsIgnoreCase(a, b);
	}

	public static java.util.Enumeration tableKeys(java.util.Hashtable table) {
		return table.keys();
	}

	public static java.util.Enumeration mapKeys(java.util.Map map) {
		return keys(map);
	}

	/**
	 * Puts the property set's own values into the row; a value the row already has is kept unless
	 * overwrite is set.
	 */
	public static void copyProperties(PropertySet properties, ResultRow row, boolean overwrite) {
		for (java.util.Map.Entry<String, String> value : properties.getValues().entrySet()) {
			// Only null counts as missing: an empty value the row already has is kept unless
			// overwrite is set.
			if (overwrite || row.getValue(value.getKey()) == null) {
				row.setValue(value.getKey(), value.getValue());
			}
		}
	}

	/**
	 * The whole number in the text, or the default for empty text; other text fails.
	 */
	public static int parseInt(String value, int defaultValue) throws SchemaException {
		// Text of blanks only is not empty here; it fails below, because it trims to "".
		if (isNullOrEmpty(value)) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			// The message holds the text as given, e.g. "'12a' is not a whole number."
			throw new SchemaException(0, "'" + value + "' is not a whole number.");
		}
	}

	/**
	 * The name as a column or table name: each character other than a letter, a digit or _
	 * becomes _, e.g. "Team Poll" gives "Team_Poll".
	 */
	public static String toColumnName(String name) {
		// Letters and digits of any script are kept, e.g. "Année 2" gives "Année_2". Each other
		// character is replaced on its own, so "a--b" gives "a__b". Null gives "".
		return name == null ? "" : name.replaceAll("[^\\p{L}\\p{N}_]", "_");
	}

	/**
	 * An index as the text that fills a placeholder of a path, e.g. "2".
	 */
	public static String indexText(int index) {
		return Integer.toString(index);
	}

	/**
	 * Puts the own values of one property set into another; a value the other already has is
	 * kept unless overwrite is set.
	 */
	public static void copyProperties(PropertySet properties, PropertySet target, boolean overwrite) {
		for (java.util.Map.Entry<String, String> value : properties.getValues().entrySet()) {
			// As above, only null in the target counts as missing.
			if (overwrite || target.getValue(value.getKey()) == null) {
				target.setValue(value.getKey(), value.getValue());
			}
		}
	}

	/**
	 * The parts of the text between the separator characters, as they are (empty ones too); null
	 * for null text.
	 */
	public static String[] split(String value, char separator) {
		// Unlike split with a text separator, the parts are not trimmed: "a, b" split at ',' gives
		// "a" and " b".
		return value == null ? null : value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
	}
}
