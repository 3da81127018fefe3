package IxlaDex;

import java.util.HashMap;
import java.util.Vector;

/**
 * A row as requests read it and ops hand it on: values in a vector, and headers that map each
 * column name (lower case) to its index. The rows of one request share one header map, so a
 * name has the same index in each of them. A list value is held as "name#1", "name#2", ....
 */
public class ResultRow implements RowReader {
	private HashMap<String, Integer> headers;
	private Vector<Object> values;
	private boolean columnsDefined;

	public ResultRow() {
		this(new HashMap<String, Integer>(), new Vector<Object>());
	}

	public ResultRow(HashMap<String, Integer> headers, Vector<Object> values) {
		this.headers = headers;
		this.values = values;
	}

	public HashMap<String, Integer> getHeaders() {
		return headers;
	}

	public void setHeaders(HashMap<String, Integer> headers) {
		this.headers = headers;
	}

	public Vector<Object> getValues() {
		return values;
	}

	public void setValues(Vector<Object> values) {
		this.values = values;
	}

	@Override
	public String getValue(String name) {
		// getValue, setValue and findColumn all normalize names the same way, so a lookup does not
		// depend on the case of the name.
		Integer index = headers.get(SystemSettings.normalize(name));
		return index == null ? null : getColumn(index);
	}

	/**
	 * Sets the value of a column, adding the column to the headers when it is new.
	 */
	public void setValue(String name, String value) {
		String key = SystemSettings.normalize(name);
		Integer index = headers.get(key);
		if (index == null) {
			// With the columns defined, an unknown name is dropped without notice.
			if (columnsDefined) {
				return;
			}
			// A new column takes the next index. The header map is shared, so the other rows of
			// the request see the column too and read null there until it is set.
			index = headers.size();
			headers.put(key, index);
		}
		setColumn(index, value);
	}

	/**
	 * The number of values of a list ("name#1", "name#2", ...), or 1 for a plain value that is set.
	 */
	public int getValueCount(String name) {
		int count = 0;
		// Counts from "name#1" up to the first missing number, so a gap ends the count: with #1
		// and #3 set, the count is 1.
		while (getValue(name + "#" + (count + 1)) != null) {
			count++;
		}
		return count > 0 ? count : getValue(name) != null ? 1 : 0;
	}

	/**
	 * The index-th value (from 0) of a list, or the plain value for index 0.
	 */
	public String getValueAt(String name, int index) {
		String value = getValue(name + "#" + (index + 1));
		// Index 0 falls back to the plain value, so a plain value reads as a list of one.
		return value == null && index == 0 ? getValue(name) : value;
	}

	public String getColumn(int index) {
		// An index past the stored values, as for a column added after this row was filled, reads
		// null.
		Object value = index < values.size() ? values.get(index) : null;
		return value == null ? null : value.toString();
	}

	public void setColumn(int index, String value) {
		if (values.size() <= index) {
			// setSize pads with nulls: setting index 4 on 2 values gives 5 values, with 2 and 3
			// null.
			values.setSize(index + 1);
		}
		values.set(index, value);
	}

	/**
	 * A row with the same headers and a copy of the values.
	 */
	public ResultRow copy() {
		// The header map is shared, not copied, so a column added through the copy also shows in
		// this row's headers.
		return new ResultRow(headers, new Vector<Object>(values));
	}

	@Override
	public int findColumn(String name) {
		Integer index = headers.get(SystemSettings.normalize(name));
		return index == null ? -1 : index;
	}

	/**
	 * With the columns defined, setValue sets only the columns the headers have, and adds none.
	 */
	public void setColumnsDefined(boolean columnsDefined) {
		this.columnsDefined = columnsDefined;
	}
}
