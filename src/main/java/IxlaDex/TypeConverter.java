package IxlaDex;

import java.math.BigDecimal;
import java.nio.charset.Charset;

/**
 * Converts values to Java types; null gives the default. convert takes a java.sql.Types code and
 * a scale.
 */
public interface TypeConverter {
	/**
	 * Implementations may throw any Exception. TypeValueConverter passes on the SchemaException
	 * that TypeConversions throws.
	 */
	BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) throws Exception;

	double toDouble(Object value, double defaultValue) throws Exception;

	int toInt(Object value, int defaultValue) throws Exception;

	long toLong(Object value, long defaultValue) throws Exception;

	byte[] toBytes(Object value, Charset charset, byte[] defaultValue) throws Exception;

	boolean toBoolean(Object value, boolean defaultValue) throws Exception;

	DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) throws Exception;

	String toText(Object value, String defaultValue) throws Exception;

	/**
	 * defaultValue is returned only for a null value. Other values follow the sqlType code.
	 */
	Object convert(Object value, int sqlType, int scale, Object defaultValue) throws Exception;
}
