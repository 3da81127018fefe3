package IxlaDex;

import java.util.Properties;

/**
 * A network service that a daemon runs, set up by the settings of the daemon's config file.
 */
public interface RemoteService {
	/**
	 * settings are the values of the daemon's config file; any failure to start is thrown to the
	 * caller.
	 */
	void start(Properties settings) throws Exception;
}
