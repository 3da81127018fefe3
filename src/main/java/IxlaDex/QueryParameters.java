package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values for the "?" parameters of a statement, by their 1-based number, in rows: one row for
 * each run of the statement.
 */
public class QueryParameters {
	private final List<Map<Integer, Value>> rows = new ArrayList<Map<Integer, Value>>();

	public QueryParameters() {
		// There is always at least one row, so set and clearBatch always have a last row to use.
		rows.add(new HashMap<Integer, Value>());
	}

	/**
	 * Sets a value in the last row.
	 */
	public void set(int index, Value value) {
		rows.get(rows.size() - 1).put(index, value);
	}

	/**
	 * The value of a parameter in a row; null when none was set.
	 */
	public Value get(int row, int index) {
		// A row number beyond the rows set so far throws IndexOutOfBoundsException.
		return rows.get(row).get(index);
	}

	public void clear() {
		rows.clear();
		rows.add(new HashMap<Integer, Value>());
	}

	/**
	 * Starts a new last row with the values of the one before, which a batch then keeps.
	 */
	public void addRow() {
		// The new row starts as a copy, so values carry over until they are set again.
		rows.add(new HashMap<Integer, Value>(rows.get(rows.size() - 1)));
	}

	public int size() {
		return rows.size();
	}

	/**
	 * Drops every row but the last.
	 */
	public void clearBatch() {
		// The last row, the one being filled, is kept.
		rows.subList(0, rows.size() - 1).clear();
	}
}
