package IxlaDex;

/**
 * A program that runs a RemoteService in the background, set up by its config file. A subclass
 * starts it, names it and creates the service.
 */
public abstract class DaemonBase {
	protected String configPath;
	/**
	 * The name used unless a subclass sets another.
	 */
	protected String serviceName = "SurveyMonkey";
	protected boolean started;

	public abstract void start() throws Exception;

	protected abstract String displayName();

	public abstract String description();

	protected abstract RemoteService createService();

	/**
	 * Tells the user why the daemon did not start.
	 */
	protected void reportError(String message, String caption) {
		// Written to standard error; a subclass may report it another way.
		System.err.println(caption + ": " + message);
	}
}
