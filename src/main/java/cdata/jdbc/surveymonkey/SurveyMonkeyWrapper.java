package cdata.jdbc.surveymonkey;

import java.sql.SQLException;
import java.sql.Wrapper;

/**
 * unwrap and isWrapperFor of the driver's JDBC objects, which wrap nothing: each unwraps only to
 * the types it is itself.
 */
interface SurveyMonkeyWrapper extends Wrapper {
	default <T> T unwrap(Class<T> iface) throws SQLException {
		// An object unwraps only to a type it is itself; any other type fails with an exception
		// instead of returning null.
		if (iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface.getName());
	}

	default boolean isWrapperFor(Class<?> iface) {
		return iface.isInstance(this);
	}
}
