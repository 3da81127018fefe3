package IxlaDex;

/**
 * A column of a key of a table: of its primary key, with its place in the key (from 1), or of a
 * foreign key, with the table and column it refers to.
 */
public class KeyInfo {
	private final String table;
	private final String column;
	private final int sequence;
	private final String referencedTable;
	private final String referencedColumn;

	/**
	 * Nothing is checked here. The caller keeps which of sequence or the referenced table and
	 * column apply.
	 */
	public KeyInfo(String table, String column, int sequence, String referencedTable, String referencedColumn) {
		this.table = table;
		this.column = column;
		this.sequence = sequence;
		this.referencedTable = referencedTable;
		this.referencedColumn = referencedColumn;
	}

	public String getTable() {
		return table;
	}

	public String getColumn() {
		return column;
	}

	public int getSequence() {
		return sequence;
	}

	public String getReferencedTable() {
		return referencedTable;
	}

	public String getReferencedColumn() {
		return referencedColumn;
	}
}
