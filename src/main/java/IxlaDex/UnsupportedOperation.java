package IxlaDex;

/**
 * A statement or clause that the driver does not carry out.
 */
class UnsupportedOperation extends Exception {
	/**
	 * A checked exception: every caller must catch or declare it.
	 */
	UnsupportedOperation(String message) {
		super(message);
	}
}
