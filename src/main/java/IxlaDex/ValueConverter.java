package IxlaDex;

/**
 * Turns values into the type a target asks for; TypeValueConverter does it for every type and
 * StringConverter for binary values read as text. The static members convert with one shared
 * TypeValueConverter, for code that has none of its own, such as the SQL functions.
 */
public interface ValueConverter {
	TypeValueConverter DEFAULT = new TypeValueConverter();

	Object convert(Object value, TargetType type) throws Exception;

	static String toText(Object value, String defaultValue) throws Exception {
		return DEFAULT.toText(value, defaultValue);
	}

	static int toInt(Object value, int defaultValue) throws Exception {
		return DEFAULT.toInt(value, defaultValue);
	}

	static DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) throws Exception {
		return DEFAULT.toDateTime(value, defaultValue);
	}
}
