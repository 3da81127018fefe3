package IxlaDex;

/**
 * Flags of a connection that change how rows are written.
 */
public final class FlagUtils {

	private FlagUtils() {
	}

	/**
	 * Whether empty ids are written as "0". Only a test connection does that, and this driver has
	 * no setting that makes one.
	 */
	public static boolean isZeroFill(DataConnection connection) {
		// Always false; the connection is not read.
		return false;
	}

	/**
	 * Whether the connection keeps the original schema, in which the id columns of answers
	 * (ChoiceId, RowId, ColId, OtherId) are not nullable. No setting of this driver asks for it.
	 */
	public static boolean usesOriginalSchema(DataConnection connection) {
		// Always false, so the answer id columns stay nullable.
		return false;
	}
}
