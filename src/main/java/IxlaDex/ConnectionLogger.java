package IxlaDex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.OffsetDateTime;

/**
 * The log of one connection: a line goes to the file the Logfile setting names when its level is
 * at most the Verbosity setting (1 unless set); without a Logfile nothing is written.
 */
public class ConnectionLogger {
	private final String file;
	private final int verbosity;

	public ConnectionLogger(ConnectionConfig config) {
		file = config.get("Logfile");
		// Logfile and Verbosity are read once here, so later changes to the config do not affect
		// this logger.
		verbosity = SystemSettings.toInt(config.get("Verbosity"), 1);
	}

	public void log(int level, LogCategory category, String message) {
		// With Verbosity 3, levels 1 to 3 are written and level 4 is dropped.
		if (SystemSettings.isNullOrEmpty(file) || level > verbosity) {
			return;
		}
		String line = OffsetDateTime.now() + " [" + category + "] " + message + System.lineSeparator();
		// One lock covers every logger, so two connections writing the same file cannot mix their
		// lines.
		synchronized (ConnectionLogger.class) {
			try {
				Files.write(Paths.get(file), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			} catch (IOException e) {
				// A log that cannot be written does not fail the work it logs.
			}
		}
	}
}
