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
		return false;
	}
}
