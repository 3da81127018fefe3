package IxlaDex;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * Starts the service of a daemon class with the settings of its config file (a properties file)
 * and reports how that went: status 1 when the service runs, else 0 and the reason in lastError().
 */
final class ServiceProbe {
	private static String lastError;

	private ServiceProbe() {
	}

	/**
	 * The product id and the install flag (to install as a system service) are the caller's; this
	 * probe always runs the service in this process.
	 */
	static void probe(int productId, Class<?> daemonClass, String configPath, boolean install, int[] status) {
		// Reset first, so a probe reports only its own outcome; status stays 0 unless every step
		// below succeeds.
		lastError = null;
		status[0] = 0;
		try (Reader reader = Files.newBufferedReader(Paths.get(configPath), StandardCharsets.UTF_8)) {
			Properties settings = new Properties();
			settings.load(reader);
			// The class needs a no-argument constructor and must be a DaemonBase, or the probe
			// fails here.
			DaemonBase daemon = (DaemonBase) daemonClass.getDeclaredConstructor().newInstance();
			daemon.createService().start(settings);
			status[0] = 1;
		} catch (Exception e) {
			// Any failure here, such as a missing file, a bad class or a failed start, leaves
			// status 0 and keeps the exception's text.
			lastError = e.toString();
		}
	}

	static String lastError() {
		return lastError;
	}
}
