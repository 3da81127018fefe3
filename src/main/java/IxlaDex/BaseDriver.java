package IxlaDex;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the JDBC driver: checks the connection property names against the ones it knows.
 */
public abstract class BaseDriver {

	/**
	 * The first instance of each driver class registers itself with DriverManager, which
	 * creates one through META-INF/services/java.sql.Driver.
	 */
	public BaseDriver() throws SQLException {
		// Locking on the class makes the check and the registration one step, so two instances
		// created at once don't both register.
		synchronized (BaseDriver.class) {
			// Compared by exact class, so each subclass registers once on its own.
			if (DriverManager.drivers().noneMatch(d -> d.getClass() == getClass())) {
				// The cast throws ClassCastException for a subclass that does not implement
				// Driver.
				DriverManager.registerDriver((Driver) this);
			}
		}
	}

	/**
	 * Refuses a name that is not in the known set.
	 */
	protected void addKnownName(HashSet<String> known, String name) throws SQLException {
		if (!known.contains(name)) {
			// HY000 is the SQLSTATE for a general error.
			throw new SQLException("The connection property '" + name + "' is not known.", "HY000");
		}
	}
}
