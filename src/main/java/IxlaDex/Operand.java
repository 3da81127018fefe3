package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * One side of a comparison as the request builder reads it: a column, with the name the API gives
 * it as text, or a value as text, or the values of an IN list.
 */
public class Operand {
	public String text;
	public ColumnInfo column;
	/**
	 * Filled only for an IN list and empty otherwise. values() gives this list itself, so callers
	 * add to it in place.
	 */
	private final List<String> values = new ArrayList<String>();

	public String getText() {
		return text;
	}

	public ColumnInfo getColumn() {
		return column;
	}

	public List<String> values() {
		return values;
	}
}
