package IxlaDex;

import java.util.Iterator;
import java.util.List;

/**
 * Rows that are all computed already, such as those of a metadata call, given one at a time.
 */
public class RowList implements RowStream {
	private final FieldInfo[] fields;
	private final Iterator<Object[]> rows;

	public RowList(FieldInfo[] fields, List<Object[]> rows) {
		this.fields = fields;
		// The iterator is taken once here, so the rows can be read through only one time.
		this.rows = rows.iterator();
	}

	@Override
	public FieldInfo[] getFields() {
		return fields;
	}

	@Override
	public Object[] next() {
		// Once the rows run out, every later call gives null, as RowStream asks.
		return rows.hasNext() ? rows.next() : null;
	}

	@Override
	public void close() {
	}
}
