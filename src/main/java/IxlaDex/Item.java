package IxlaDex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * An item of a response or a cursor: named attributes ("ns:name"), each holding one or more values in
 * the order they were added, and the id a cursor gives it.
 */
public class Item {
	/**
	 * LinkedHashMap keeps names in the order first added. Setting an existing name again keeps its
	 * place, so getKeys and case-ignoring lookups see the same order.
	 */
	private final Map<String, List<String>> attributes = new LinkedHashMap<>();
	private long id;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Sets the attribute to this one value.
	 */
	public Item setValue(String name, String value) {
		List<String> values = new ArrayList<>();
		values.add(value);
		// Replaces every earlier value of the attribute.
		attributes.put(name, values);
		return this;
	}

	/**
	 * Adds one more value to the attribute.
	 */
	public Item addValue(String name, String value) {
		attributes.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
		return this;
	}

	/**
	 * The first value of the attribute, or null if the item has none.
	 */
	public String getValue(String name) {
		Vector values = getValues(name, false);
		return values == null || values.isEmpty() ? null : (String) values.get(0);
	}

	/**
	 * The attribute names that start with the prefix (all of them when it is null).
	 */
	public Vector getKeys(String prefix, boolean ignoreCase) {
		Vector keys = new Vector();
		for (String key : attributes.keySet()) {
			// A key shorter than the prefix never matches. An empty prefix matches every key.
			if (prefix == null || key.regionMatches(ignoreCase, 0, prefix, 0, prefix.length()))
				keys.add(key);
		}
		return keys;
	}

	/**
	 * The values of the attribute, or null if the item has no such attribute.
	 */
	public Vector getValues(String name, boolean ignoreCase) {
		for (Map.Entry<String, List<String>> e : attributes.entrySet()) {
			// With ignoreCase, when several names differ only in case, the first in insertion
			// order wins.
			if (ignoreCase ? e.getKey().equalsIgnoreCase(name) : e.getKey().equals(name))
				return new Vector(e.getValue());
		}
		return null;
	}
}
