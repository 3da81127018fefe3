package IxlaDex;

/**
 * A row read from a source, whose values are found by column name.
 */
public interface RowReader {
	String getValue(String name);
}
