/*
 * Turns text and other Java values into the Java type for a java.sql.Types code. Numbers pass
 * through BigDecimal: decimal reads text and number reads objects, so narrowing to int, short or
 * byte follows BigDecimal's truncating xxxValue methods. Dates go through parseDateTime into a
 * DateTimeValue, and times try LocalTime before falling back to a full date and time. Failures
 * surface as SchemaException with code 0. The *OrDefault methods only put a null check in front of
 * the matching as* method.
 */
package IxlaDex;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Time;
import java.sql.Types;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;

/**
 * The conversions a TypeValueConverter hands on: text parsed to a java.sql.Types type (parse),
 * other values to Java types (as*, *OrDefault, convertValue). Text is a number in plain or
 * scientific notation, true/false (or 1/0, yes/no), or an ISO 8601 date, time, or date and time
 * with or without an offset ("T" or a blank between date and time). Empty text is null.
 */
public class TypeConversions {
	/**
	 * Makes the conversions a converter uses when it is given none.
	 */
	public interface Provider {
		TypeConversions create();
	}

	/**
	 * Each create call gives a new instance; the class has no fields, so instances behave alike.
	 */
	public static final Provider DEFAULT_PROVIDER = TypeConversions::new;

	/**
	 * The text as the type of the java.sql.Types code (text for any other code); null for empty
	 * text. scale rounds a DECIMAL when it is 0 or more.
	 */
	public Object parse(String text, int sqlType, int scale) throws SchemaException {
		// Whitespace-only text counts as null for every type, so a VARCHAR of blanks also becomes
		// null rather than text.
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		switch (sqlType) {
			case Types.DECIMAL:
			case Types.NUMERIC:
				// A negative scale keeps the scale the text was written with: "2.345" with scale 2
				// gives 2.35 by HALF_UP rounding, and with -1 it stays 2.345.
				return scale >= 0 ? decimal(text).setScale(scale, RoundingMode.HALF_UP) : decimal(text);
			case Types.DOUBLE: return decimal(text).doubleValue();
			case Types.REAL:
			case Types.FLOAT: return decimal(text).floatValue();
			// Narrowing follows BigDecimal.intValue: the fraction is dropped, so "1.9" gives 1,
			// and values beyond the range keep only their low-order bits instead of failing.
			case Types.INTEGER: return decimal(text).intValue();
			case Types.BIGINT: return decimal(text).longValue();
			case Types.SMALLINT: return decimal(text).shortValue();
			case Types.TINYINT: return decimal(text).byteValue();
			case Types.BOOLEAN:
			case Types.BIT: return bool(text);
			case Types.TIMESTAMP:
			// DATE also yields a full DateTimeValue; a ten-character date is placed at midnight in
			// the system zone.
			case Types.DATE: return parseDateTime(text);
			case Types.TIME: return time(text);
			// Codes without a case return the text as given, untrimmed.
			default: return text;
		}
	}

	private static BigDecimal decimal(String text) throws SchemaException {
		try {
			// Trimming lets " 12 " parse; BigDecimal accepts plain and exponent forms such as
			// "1.5E3".
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			throw new SchemaException(0, "The value '" + text + "' is not a number.");
		}
	}

	private static Boolean bool(String text) throws SchemaException {
		// Matching ignores case and surrounding blanks, so " Yes " gives true.
		switch (text.trim().toLowerCase()) {
			case "true": case "1": case "yes": return Boolean.TRUE;
			case "false": case "0": case "no": return Boolean.FALSE;
			default: throw new SchemaException(0, "The value '" + text + "' is not true or false.");
		}
	}

	private BigDecimal number(Object value) throws SchemaException {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number) {
			// Going through toString uses a Double's shortest decimal text, so 0.1 becomes exactly
			// 0.1 rather than its binary expansion.
			return new BigDecimal(value.toString());
		}
		if (value instanceof Boolean) {
			return (Boolean) value ? BigDecimal.ONE : BigDecimal.ZERO;
		}
		if (value instanceof DateTimeValue) {
			// A date counts as its milliseconds since the epoch.
			return BigDecimal.valueOf(((DateTimeValue) value).getTime());
		}
		// Anything else is read from its text, so a String goes through the same parsing as parse.
		return decimal(asText(value));
	}

	public BigDecimal asBigDecimal(Object value, int scale) throws SchemaException {
		BigDecimal number = number(value);
		return scale >= 0 ? number.setScale(scale, RoundingMode.HALF_UP) : number;
	}

	public double asDouble(Object value, int scale) throws SchemaException {
		return number(value).doubleValue();
	}

	public float asFloat(Object value, int scale) throws SchemaException {
		return number(value).floatValue();
	}

	public int asInt(Object value) throws SchemaException {
		return number(value).intValue();
	}

	public long asLong(Object value) throws SchemaException {
		return number(value).longValue();
	}

	public short asShort(Object value) throws SchemaException {
		return number(value).shortValue();
	}

	public byte asByte(Object value) throws SchemaException {
		return number(value).byteValue();
	}

	public byte[] asBytes(Object value, Charset charset, byte[] defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		return value instanceof byte[] ? (byte[]) value : asText(value).getBytes(charset);
	}

	public boolean asBoolean(Object value) throws SchemaException {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		if (value instanceof Number) {
			// Any nonzero number is true; 0 and 0.0 are false.
			return number(value).signum() != 0;
		}
		return bool(asText(value));
	}

	/**
	 * A DateTimeValue from a date value, milliseconds or text; the default for null.
	 */
	public Object asDateTime(Object value, DateTimeValue defaultValue) throws SchemaException {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof DateTimeValue) {
			return value;
		}
		if (value instanceof java.sql.Timestamp) {
			// Timestamp must be tested before java.util.Date, which it extends, so its nanoseconds
			// are kept.
			return new DateTimeValue(((java.sql.Timestamp) value).getTime(), ((java.sql.Timestamp) value).getNanos(), null);
		}
		if (value instanceof java.util.Date) {
			long time = ((java.util.Date) value).getTime();
			// The nanos are the millisecond part of the time; floorMod keeps them non-negative
			// before the epoch, so -1 ms gives 999000000 ns.
			return new DateTimeValue(time, (int) Math.floorMod(time, 1000) * 1000000, null);
		}
		if (value instanceof Number) {
			long time = ((Number) value).longValue();
			return new DateTimeValue(time, (int) Math.floorMod(time, 1000) * 1000000, null);
		}
		return parseDateTime(asText(value));
	}

	public String asText(Object value) {
		if (value instanceof BigDecimal) {
			// toPlainString avoids exponent form, so 1E+3 is written 1000.
			return ((BigDecimal) value).toPlainString();
		}
		if (value instanceof byte[]) {
			return new HexEncoder().encode(value);
		}
		return value.toString();
	}

	/**
	 * Reads a date, or a date and time; without an offset the time is local.
	 */
	public DateTimeValue parseDateTime(String text) throws SchemaException {
		// Turning the blank into T lets a blank-separated date and time parse like the ISO form.
		String value = text.trim().replace(' ', 'T');
		try {
			// Exactly ten characters is read as a date alone, placed at the start of that day in
			// the system zone with no zone kept.
			if (value.length() == 10) {
				return of(LocalDate.parse(value).atStartOfDay(ZoneId.systemDefault()).toInstant(), null);
			}
			try {
				// Text with an offset keeps the offset as the zone; without one this parse fails
				// and the local form is read in the system zone.
				OffsetDateTime time = OffsetDateTime.parse(value);
				return of(time.toInstant(), time.getOffset());
			} catch (DateTimeParseException e) {
				return of(LocalDateTime.parse(value).atZone(ZoneId.systemDefault()).toInstant(), null);
			}
		} catch (DateTimeParseException e) {
			// A failure of the date parse or of the local date-time parse ends here.
			throw new SchemaException(0, "The value '" + text + "' is not a date and time.");
		}
	}

	private static DateTimeValue of(Instant instant, ZoneId zone) {
		return new DateTimeValue(instant.toEpochMilli(), instant.getNano(), zone);
	}

	private Time time(String text) throws SchemaException {
		try {
			// A plain time such as 10:15:30 is tried first; any other text is read as a date and
			// time, and only its instant is kept.
			return Time.valueOf(LocalTime.parse(text.trim()));
		} catch (DateTimeParseException e) {
			DateTimeValue value = parseDateTime(text);
			return new Time(value.getTime());
		}
	}

	public Object longOrDefault(Object value, long defaultValue) throws SchemaException {
		return value == null ? defaultValue : asLong(value);
	}

	public Object doubleOrDefault(Object value, double defaultValue) throws SchemaException {
		return value == null ? defaultValue : asDouble(value, -1);
	}

	public Object intOrDefault(Object value, int defaultValue) throws SchemaException {
		return value == null ? defaultValue : asInt(value);
	}

	public Object shortOrDefault(Object value, short defaultValue) throws SchemaException {
		return value == null ? defaultValue : asShort(value);
	}

	public Object byteOrDefault(Object value, byte defaultValue) throws SchemaException {
		return value == null ? defaultValue : asByte(value);
	}

	public Object floatOrDefault(Object value, float defaultValue) throws SchemaException {
		return value == null ? defaultValue : asFloat(value, -1);
	}

	public Object booleanOrDefault(Object value, boolean defaultValue) throws SchemaException {
		return value == null ? defaultValue : asBoolean(value);
	}

	/**
	 * A java.sql.Time of the value's time of day; the default for null.
	 */
	public Object timeOrDefault(Object value, Time defaultValue) throws SchemaException {
		if (value == null) {
			return defaultValue;
		}
		if (value instanceof Time) {
			return value;
		}
		if (value instanceof String) {
			return time((String) value);
		}
		// asDateTime never returns null for a non-null value, so this cast and getTime always have
		// a DateTimeValue.
		return new Time(((DateTimeValue) asDateTime(value, null)).getTime());
	}

	public Object bytesOrDefault(Object value, byte[] defaultValue) {
		return value == null ? defaultValue : asBytes(value, java.nio.charset.StandardCharsets.UTF_8, defaultValue);
	}

	/**
	 * The value as the type of the java.sql.Types code, parsed from its text.
	 */
	public Object convertValue(Object value, int sqlType, int scale) throws SchemaException {
		// The value is turned into text and then parsed, so a Double 1.5 asked for as INTEGER
		// gives 1.
		return value == null ? null : parse(asText(value), sqlType, scale);
	}
}
