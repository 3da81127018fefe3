package IxlaDex;

/**
 * A provider that stands around another: it is set up by initialize, finished by complete, and
 * gives the provider it wraps.
 */
public interface ProviderExtension {
	/**
	 * Each step may throw any exception, which callers must handle.
	 */
	void initialize() throws Exception;

	void complete() throws Exception;

	DataProvider getDelegate() throws Exception;
}
