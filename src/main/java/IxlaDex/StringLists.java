package IxlaDex;

import java.util.List;

/**
 * Lookups in lists of strings; a null list is an empty one.
 */
public final class StringLists {
	private StringLists() {
	}

	/**
	 * The list's own spelling of the value, found without regard to case; null when it is not in
	 * the list.
	 */
	public static String findValue(List<String> values, String value) {
		if (values != null) {
			for (String entry : values) {
				// Null entries are skipped. A null value matches no entry.
				if (entry != null && entry.equalsIgnoreCase(value)) {
					return entry;
				}
			}
		}
		return null;
	}

	public static String[] toArray(List<String> values) {
		// A null list gives an empty array, never null.
		return values == null ? new String[0] : values.toArray(new String[0]);
	}
}
