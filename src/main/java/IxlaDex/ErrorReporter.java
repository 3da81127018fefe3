package IxlaDex;

/**
 * Reports failures that a waiting thread cannot throw.
 */
public final class ErrorReporter {

	private ErrorReporter() {
	}

	/**
	 * An interruption is kept on the thread, for the code that waits to see.
	 */
	public static void report(Exception e) {
		if (e instanceof InterruptedException) {
			// Sets the interrupt flag again, so a later wait or check on this thread still sees
			// the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
