package IxlaDex;

import java.util.Map;
import java.util.TreeMap;

/**
 * A column of a table or procedure: its name, data type and attributes such as
 * "other:internalName"; attribute names ignore case.
 */
public class ColumnInfo implements ColumnDescriptor {
	private final String name;
	private final String dataType;
	/**
	 * Attributes are copied in, so later changes to the caller's map do not reach the column.
	 */
	private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public ColumnInfo(String name, String dataType, Map<String, String> attributes) {
		this.name = name;
		this.dataType = dataType;
		this.attributes.putAll(attributes);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDataType() {
		return dataType;
	}

	@Override
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * The column's name, as the request builder reads it.
	 */
	public String name() {
		return name;
	}

	/**
	 * An attribute, as the request builder reads it.
	 */
	public String attribute(String name) {
		return getAttribute(name);
	}

	/**
	 * The live map. Changes here change the column, and keys still ignore case.
	 */
	public Map<String, String> getAttributes() {
		return attributes;
	}

	// The MySQL column definition of a result set that the remoting daemon sends: the table and
	// column names (label is the name the client sees), collation id, length, type code, flags and
	// decimals.
	String table;
	String orgTable;
	String label;
	String orgName;
	int collation;
	int length;
	int mysqlType;
	int flags;
	int decimals;

	public ColumnInfo(String name, String table, String orgTable, String label, String orgName, int collation, int length,
			int mysqlType, int flags, int decimals) {
		// A result-set column has no data type and no attributes. Only the MySQL fields below are
		// set.
		this(name, null, java.util.Collections.<String, String>emptyMap());
		this.table = table;
		this.orgTable = orgTable;
		this.label = label;
		this.orgName = orgName;
		this.collation = collation;
		this.length = length;
		this.mysqlType = mysqlType;
		this.flags = flags;
		this.decimals = decimals;
	}

	/**
	 * The column's description: its description attribute, else its desc attribute.
	 */
	public String getDescription() {
		// A description key that is present wins even when its value is null. Only without it is
		// desc used.
		return attributes.containsKey("description") ? attributes.get("description") : attributes.get("desc");
	}

	/**
	 * Sets the options (other:* attributes) on the column.
	 */
	public static void applyOptions(ColumnInfo column, PropertySet options) {
		// Options go into the live attribute map. An option replaces an attribute whose name
		// differs only in case.
		column.getAttributes().putAll(options.getValues());
	}

	/**
	 * Builds a column that is found at run time, such as a survey's custom variable.
	 */
	public static class Builder {
		private String name;
		private String dataType;
		private final Map<String, String> attributes = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

		public Builder name(String name) {
			this.name = name;
			return this;
		}

		/**
		 * The table of the column, kept as its "table" attribute.
		 */
		public Builder table(String table) {
			// Kept as an attribute, so getAttribute("Table") also finds it.
			return attribute("table", table);
		}

		public Builder dataType(String dataType) {
			this.dataType = dataType;
			return this;
		}

		/**
		 * Whether the column may be empty, kept as its "isnullable" attribute.
		 */
		public Builder nullable(boolean nullable) {
			// Stored as the text "true" or "false".
			return attribute("isnullable", String.valueOf(nullable));
		}

		public Builder attribute(String name, String value) {
			attributes.put(name, value);
			return this;
		}

		/**
		 * The path of the column's value in a row of the API's answer, kept as its internal name.
		 */
		public Builder path(String path) {
			return attribute("other:internalName", path);
		}

		public ColumnInfo build() {
			// The column copies the attributes, so a builder changed after build does not change
			// the columns it built.
			return new ColumnInfo(name, dataType, attributes);
		}
	}
}
