package IxlaDex;

import java.util.Hashtable;

/**
 * Parses connection strings and the settings built on them.
 */
public final class SettingsParser {

	private SettingsParser() {
	}

	/**
	 * Parses "name=value;name2=value2". A value may be quoted with ' or ", and a doubled quote
	 * inside stands for one; empty pieces are skipped.
	 */
	public static Hashtable<String, String> parse(String connectionString) throws SchemaException {
		Hashtable<String, String> result = new Hashtable<String, String>();
		String s = connectionString == null ? "" : connectionString;
		int i = 0;
		while (i < s.length()) {
			int eq = s.indexOf('=', i);
			int semi = s.indexOf(';', i);
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				String rest = (semi < 0 ? s.substring(i) : s.substring(i, semi)).trim();
				if (!rest.isEmpty()) {
					throw new SchemaException("rsb:connection_string", "Invalid connection string near '" + rest + "'.");
				}
				i = semi < 0 ? s.length() : semi + 1;
				continue;
			}
			String key = s.substring(i, eq).trim();
			int j = eq + 1;
			while (j < s.length() && s.charAt(j) == ' ') {
				j++;
			}
			StringBuilder value = new StringBuilder();
			if (j < s.length() && (s.charAt(j) == '"' || s.charAt(j) == '\'')) {
				char quote = s.charAt(j++);
				while (true) {
					if (j >= s.length()) {
						throw new SchemaException("rsb:connection_string", "Unterminated quote in the value of '" + key + "'.");
					}
					char c = s.charAt(j++);
					if (c == quote) {
						if (j < s.length() && s.charAt(j) == quote) {
							value.append(quote);
							j++;
						} else {
							break;
						}
					} else {
						value.append(c);
					}
				}
				int end = s.indexOf(';', j);
				j = end < 0 ? s.length() : end + 1;
			} else {
				int end = s.indexOf(';', j);
				value.append(end < 0 ? s.substring(j) : s.substring(j, end));
				j = end < 0 ? s.length() : end + 1;
			}
			result.put(key, value.toString());
			i = j;
		}
		return result;
	}

	/**
	 * The ValueKind of a column's data type: numbers and booleans by their type names, else the
	 * default given.
	 */
	public static int parseType(String dataType, int defaultKind) {
		String type = dataType == null ? "" : dataType.toLowerCase();
		switch (type) {
			case "int": case "integer": case "long": case "short": case "double": case "float": case "decimal": case "number":
				return ValueKind.NUMBER;
			case "bool": case "boolean":
				return ValueKind.BOOLEAN;
			default:
				return defaultKind;
		}
	}
}
