package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of a query: its fields, and its rows as read from a row stream when they are first
 * asked for. The rows read are kept, so that seek and getValueAt can go back to them. Rows and
 * columns count from 0; before the first hasNext the cursor is before the first row.
 */
public class QueryCursor implements ResultCursor {
	private final RowStream rows;
	private final FieldInfo[] fields;
	private final List<Object[]> read = new ArrayList<Object[]>();
	private int position = -1;
	private boolean ended;
	private boolean open = true;

	public QueryCursor(RowStream rows) {
		this.rows = rows;
		this.fields = rows.getFields();
	}

	/**
	 * Reads rows until the given one is read or the rows end; whether it exists.
	 */
	private boolean readTo(int index) throws SchemaException {
		while (read.size() <= index && !ended) {
			// After close no row is pulled. This marks the rows ended for good, and rows already
			// read stay available.
			Object[] row = open ? rows.next() : null;
			if (row == null) {
				ended = true;
			} else {
				read.add(row);
			}
		}
		// A negative index is never a row.
		return index >= 0 && index < read.size();
	}

	/**
	 * Moves to the next row; false after the last.
	 */
	@Override
	public boolean hasNext() throws Exception {
		if (readTo(position + 1)) {
			position++;
			return true;
		}
		// At the end the position moves past the last row, so getValue then throws instead of
		// giving the last row.
		position = read.size();
		return false;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public boolean seek(int index) throws Exception {
		// The position is set even when the row does not exist, so the next hasNext tries index +
		// 1. Below -1 the position is clamped to -1.
		position = Math.max(-1, index);
		return readTo(index);
	}

	@Override
	public void reset() {
		// Rows already read are kept, so a second pass does not read the stream again.
		position = -1;
	}

	@Override
	public FieldInfo[] getFields() {
		return fields;
	}

	/**
	 * A column's value in the current row.
	 */
	@Override
	public Object getValue(int index) throws Exception {
		return getValueAt(position, index);
	}

	@Override
	public Object getValueAt(int index, int columnNo) throws Exception {
		if (!readTo(index)) {
			throw new SchemaException(0, "There is no row " + (index + 1) + " in the result.");
		}
		// columnNo is not checked against the field count.
		return read.get(index)[columnNo];
	}

	@Override
	public int getColumnCount() {
		return fields.length;
	}

	/**
	 * The number of rows; reads them all.
	 */
	@Override
	public int getRowCount() throws Exception {
		// Reads to the end of the stream and holds every row in memory.
		readTo(Integer.MAX_VALUE - 1);
		return read.size();
	}

	/**
	 * The cursor tells a listener of nothing, so it keeps none.
	 */
	@Override
	public void setListener(CursorListener listener) {
	}

	@Override
	public void close() {
		// The stream is closed only once, however often close is called.
		if (open) {
			open = false;
			rows.close();
		}
	}
}
