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
		// A null string reads as empty and gives an empty table.
		String s = connectionString == null ? "" : connectionString;
		int i = 0;
		while (i < s.length()) {
			int eq = s.indexOf('=', i);
			int semi = s.indexOf(';', i);
			// A piece with no '=' before its ';' or the end must be blank, as in "a=1;;b=2"; any
			// other text there rejects the string.
			if (eq < 0 || (semi >= 0 && semi < eq)) {
				String rest = (semi < 0 ? s.substring(i) : s.substring(i, semi)).trim();
				if (!rest.isEmpty()) {
					throw new SchemaException("rsb:connection_string", "Invalid connection string near '" + rest + "'.");
				}
				i = semi < 0 ? s.length() : semi + 1;
				continue;
			}
			// Keys are trimmed, and a later duplicate key replaces the earlier value.
			String key = s.substring(i, eq).trim();
			int j = eq + 1;
			// Only spaces are skipped here, so a quote must follow them directly to start a quoted
			// value.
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
						// A doubled quote stands for one literal quote: 'it''s' gives it's.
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
				// Any text after the closing quote, up to the next ';', is dropped.
				int end = s.indexOf(';', j);
				j = end < 0 ? s.length() : end + 1;
			} else {
				// An unquoted value runs to the next ';' and is not trimmed: "a= 1 ;" gives "1 ".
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
		// Type names match without regard to case; a null type counts as unknown and gets
		// defaultKind.
		String type = dataType == null ? "" : dataType.toLowerCase();
		switch (type) {
			case "int": case "int32": case "integer": case "int64": case "long": case "short": case "double": case "float": case "decimal": case "number":
				return ValueKind.NUMBER;
			case "bool": case "boolean":
				return ValueKind.BOOLEAN;
			default:
				return defaultKind;
		}
	}

	/**
	 * The columns of a table the connection knows; fails for any other name.
	 */
	public static Metadata loadMetadata(DataConnection connection, String table) throws SchemaException {
		JsonDocument script = connection.getTable(table);
		if (script == null) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The table '{0}' does not exist.", table);
		}
		return script;
	}

	/**
	 * The settings of a table the connection knows, as parse reads them from its script.
	 */
	public static ParsedSettings getStatus(DataConnection connection, String table, boolean resolve) throws SchemaException {
		// The cast holds because loadMetadata returns the JsonDocument of the table's script.
		return parse((JsonDocument) loadMetadata(connection, table), table, resolve);
	}

	/**
	 * The settings of a table from its script: the attributes of the info block (title,
	 * description, other:*).
	 */
	public static ParsedSettings parse(JsonDocument script, String table, boolean resolve) {
		ParsedSettings settings = new ParsedSettings();
		for (java.util.Map.Entry<String, String> value : script.getInfo().entrySet()) {
			settings.set(value.getKey(), value.getValue());
		}
		return settings;
	}

	/**
	 * A value as messages name it, e.g. SELECT for a statement kind.
	 */
	public static String describe(Object value) {
		return String.valueOf(value);
	}

	public static String formatPath(java.util.List<QueryParam> params, String[] templates, DataConnection connection) throws SchemaException {
		return formatPath(params, templates, false, connection);
	}

	/**
	 * Fills the placeholders of an endpoint template, such as {surveyId}, with the values of the
	 * parameters of the same name (without regard to case), URL-encoded. Of the templates whose
	 * placeholders all have values, the first is taken, or with bestMatch the one that takes the
	 * most parameters. Fails when no template can be filled.
	 */
	public static String formatPath(java.util.List<QueryParam> params, String[] templates, boolean bestMatch, DataConnection connection) throws SchemaException {
		// Names match without regard to case; of two parameters differing only in case, the later
		// one wins.
		java.util.Map<String, String> values = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		for (QueryParam param : params) {
			values.put(param.getName(), param.getValue());
		}
		String best = null;
		int bestCount = -1;
		String missing = null;
		for (String template : templates) {
			java.util.regex.Matcher placeholder = java.util.regex.Pattern.compile("\\{([^}]+)\\}").matcher(template);
			StringBuffer url = new StringBuffer();
			int count = 0;
			while (placeholder.find()) {
				String value = values.get(placeholder.group(1));
				// One missing value rules the template out, and missing keeps that name so the
				// error can report it.
				if (value == null) {
					missing = placeholder.group(1);
					count = -1;
					break;
				}
				placeholder.appendReplacement(url, java.util.regex.Matcher.quoteReplacement(encode(value)));
				count++;
			}
			// A template without placeholders counts 0 and so beats no match; with bestMatch, a
			// tie keeps the earlier template.
			if (count > bestCount) {
				// Only a template that wins gets its tail appended, so a losing template's URL is
				// never completed.
				placeholder.appendTail(url);
				best = url.toString();
				bestCount = count;
				if (!bestMatch) {
					break;
				}
			}
		}
		if (best == null) {
			// Reached when every template lacks some value, or when there are no templates.
			throw new SchemaException(393220, "A value for " + missing + " is required.");
		}
		return best;
	}

	/**
	 * The parameters as a query string, "name=value&...", with the values and names URL-encoded
	 * as asked.
	 */
	public static String joinQuery(java.util.List<QueryParam> params, boolean encodeValues, boolean encodeNames) {
		StringBuilder query = new StringBuilder();
		for (QueryParam param : params) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(encodeNames ? encode(param.getName()) : param.getName()).append('=');
			// A null value gives "name=" with nothing after it.
			query.append(param.getValue() == null ? "" : encodeValues ? encode(param.getValue()) : param.getValue());
		}
		return query.toString();
	}

	private static String encode(String value) {
		// URLEncoder writes a space as '+', which a path does not read as a space; a literal '+'
		// is already %2B and stays as it is.
		return java.net.URLEncoder.encode(value, java.nio.charset.StandardCharsets.UTF_8).replace("+", "%20");
	}

	/**
	 * Reads a comparison of a table's column with values for the request builder: left gets the
	 * column and, as text, its name in the API (the value of nameAttribute, else the column's
	 * name); right gets the value as text, or each value of an IN list. False when the comparison
	 * has another shape (no known column on the left; a NULL, another column, a function or a
	 * subquery on the right).
	 */
	public static boolean resolveOperands(ComparisonCondition condition, Operand left, Operand right, Metadata metadata, ComparisonOperator operator, String nameAttribute) {
		// A star such as t.* is not a single column to compare.
		if (!(condition.getLeft() instanceof ColumnReference) || ((ColumnReference) condition.getLeft()).isStar()) {
			return false;
		}
		ColumnInfo column = metadata.column(((ColumnReference) condition.getLeft()).getName());
		if (column == null) {
			return false;
		}
		// Every item of the IN list must be a literal or a parameter; one that is not rejects the
		// whole condition, and any values already added stay in right.
		if (condition instanceof InListCondition) {
			for (Expression item : ((InListCondition) condition).getValues()) {
				String value = textOf(item);
				if (value == null) {
					return false;
				}
				right.values().add(value);
			}
		} else {
			right.text = textOf(condition.getRight());
			// IN or NOT IN without a value list is rejected as well.
			if (right.text == null || operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN) {
				return false;
			}
		}
		// left is filled only after the right side is accepted, so on false it is untouched.
		left.column = column;
		// A missing or empty API name falls back to the column's own name.
		left.text = SystemSettings.defaultIfEmpty(column.getAttribute(nameAttribute), column.getName());
		return true;
	}

	/**
	 * The text of a literal or a bound parameter; null for anything else and for NULL.
	 */
	private static String textOf(Expression expression) {
		return expression instanceof ValueNode ? ((ValueNode) expression).source().getText() : null;
	}

	/**
	 * Records the item's internal name, the value of the attribute, under its name.
	 */
	public static void collectInternalName(OtherItem item, Hashtable<String, String> internalNames, String attribute) {
		String internalName = item.getAttribute(attribute);
		// Items without the attribute are skipped; a repeated item name keeps the last internal
		// name.
		if (!SystemSettings.isNullOrEmpty(internalName)) {
			internalNames.put(item.getName(), internalName);
		}
	}

	/**
	 * For an item whose attribute names a path below each row (e.g. "/custom_fields"), adds the
	 * path below the repeat element to the list pathsName ("aggregatexpaths#") and the item's name
	 * to namesName ("aggregatenames#"), so that the row takes that JSON text under the name.
	 */
	public static void collectAggregate(OtherItem item, PropertySet properties, String attribute, String pathsName, String namesName, String repeatPath) {
		String path = item.getAttribute(attribute);
		if (!SystemSettings.isNullOrEmpty(path)) {
			// A trailing slash on repeatPath is dropped and a leading one is added to path, so
			// "/rows/" and "custom_fields" give "/rows/custom_fields".
			String base = repeatPath.endsWith("/") ? repeatPath.substring(0, repeatPath.length() - 1) : repeatPath;
			properties.setProperty(pathsName, base + (path.startsWith("/") ? path : "/" + path));
			properties.setProperty(namesName, item.getName());
		}
	}

	/**
	 * For each column of the script whose value comes from a field of another name (its internal
	 * name, e.g. "summary/answered"), records that name as its alias and gives the column a place
	 * in the headers.
	 */
	@SuppressWarnings("unchecked")
	public static void registerColumns(java.util.HashMap headers, JsonDocument script, Hashtable types, Hashtable aliases) {
		for (ColumnInfo column : script.getColumns()) {
			String name = SystemSettings.normalize(column.getName());
			// Without other:internalName, the source is the column's own name and the column gets
			// no alias.
			String source = SystemSettings.normalize(SystemSettings.defaultIfEmpty(column.getAttribute("other:internalName"), column.getName()));
			// an internal name such as thank_you_page_is_enabled names the field at thank_you_page/is_enabled
			for (Object header : headers.keySet().toArray()) {
				// Once source names a header, the containsKey test stops the search, so the first
				// matching header in the map's iteration order wins.
				if (!headers.containsKey(source) && ((String) header).replace('/', '_').equals(source)) {
					source = (String) header;
				}
			}
			if (!source.equals(name)) {
				// A new column takes the next index, headers.size().
				if (!headers.containsKey(name)) {
					headers.put(name, headers.size());
				}
				// Only columns whose source differs from their name get an alias.
				aliases.put(name, source);
			}
		}
	}

	/**
	 * Gives each internal name a place in the headers, so that the values of later rows land there.
	 */
	@SuppressWarnings("unchecked")
	public static void registerInternalNames(java.util.HashMap headers, Hashtable internalNames) {
		for (Object internalName : internalNames.values()) {
			String name = SystemSettings.normalize((String) internalName);
			if (!headers.containsKey(name)) {
				// A new name takes the next index, headers.size(); a name already present keeps
				// its place.
				headers.put(name, headers.size());
			}
		}
	}

	/**
	 * Copies into each aliased column the value of the field it comes from.
	 */
	@SuppressWarnings("unchecked")
	public static void fillValues(java.util.HashMap headers, java.util.Vector values, Hashtable aliases) {
		for (Object entry : aliases.entrySet()) {
			java.util.Map.Entry<String, String> alias = (java.util.Map.Entry<String, String>) entry;
			Integer target = (Integer) headers.get(alias.getKey());
			Integer source = (Integer) headers.get(alias.getValue());
			// A source with no header, or one past the end of the row, gives null; the target must
			// be a header within the row.
			values.set(target, source == null || source >= values.size() ? null : values.get(source));
		}
	}

	/**
	 * The inputs of a stored procedure the connection knows, in the order its script gives them.
	 */
	public static ColumnInfo[] getColumns(ConnectionContext connection, String procedure) throws SchemaException {
		java.util.List<ColumnInfo> inputs = new java.util.ArrayList<ColumnInfo>();
		for (OtherItem item : ((DataConnection) connection).getProcedure(procedure).getItems()) {
			// The "*" item and items that are not inputs are left out.
			if (item.getKind().equals("input") && !item.getName().equals("*")) {
				inputs.add(item);
			}
		}
		return inputs.toArray(new ColumnInfo[0]);
	}

	/**
	 * The value an AND-ed comparison "name = value" of the WHERE gives the column name (without
	 * regard to case), or null.
	 */
	public static String getOption(Expression where, String name) {
		// Only AND is searched; under OR nothing is found, and when both sides give the name, the
		// left one wins.
		if (where instanceof LogicalExpression && ((LogicalExpression) where).getOperator() == LogicalOperator.And) {
			String value = getOption(((LogicalExpression) where).getLeft(), name);
			return value != null ? value : getOption(((LogicalExpression) where).getRight(), name);
		}
		if (where instanceof ComparisonCondition && !(where instanceof InListCondition)
				&& ((ComparisonCondition) where).getOperator() == ComparisonOperator.EQUAL
				&& ((ComparisonCondition) where).getLeft() instanceof ColumnReference
				&& ((ColumnReference) ((ComparisonCondition) where).getLeft()).getName().equalsIgnoreCase(name)) {
			// A right side that is neither a literal nor a parameter gives null, which lets an
			// enclosing AND try its other side.
			return textOf(((ComparisonCondition) where).getRight());
		}
		return null;
	}

	/**
	 * The cache of a context, made on first use.
	 */
	public static synchronized ResultCache getCache(ExecutionContext context) {
		// The lock is SettingsParser.class and is shared by every context; it stops two callers of
		// this method from each making a cache for one context.
		ResultCache cache = (ResultCache) context.getAttribute("resultcache");
		if (cache == null) {
			cache = new ResultCache();
			context.setAttribute("resultcache", cache);
		}
		return cache;
	}
}
