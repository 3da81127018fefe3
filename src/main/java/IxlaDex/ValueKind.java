package IxlaDex;

/**
 * How a value is written into a JSON body: as a string, a number, a boolean, or as JSON text that
 * is put in as it is (AGGREGATE).
 */
public final class ValueKind {
	/**
	 * These are plain int constants. DEFAULT writes the value as a string.
	 */
	public static final int DEFAULT = 0;
	public static final int NUMBER = 1;
	public static final int BOOLEAN = 2;
	public static final int AGGREGATE = 3;

	private ValueKind() {
	}
}
