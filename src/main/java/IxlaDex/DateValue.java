package IxlaDex;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

/**
 * A point in time as the request builder sends it in a date filter. shift moves it by whole
 * seconds, in place.
 */
public class DateValue implements Comparable<DateValue>, Cloneable {
	private Instant instant;

	private DateValue(Instant instant) {
		this.instant = instant;
	}

	/**
	 * A new value before every date a filter may name.
	 */
	public static DateValue minimum() {
		// Each call gives a new object, since shift changes a value in place.
		return new DateValue(Instant.parse("0001-01-01T00:00:00Z"));
	}

	/**
	 * A new value after every date a filter may name.
	 */
	public static DateValue maximum() {
		return new DateValue(Instant.parse("9999-12-31T23:59:59Z"));
	}

	/**
	 * Reads an ISO date and time, with or without an offset ("T" or a blank between date and time).
	 * Without an offset the time is local when localTime is set, else UTC. A date alone is
	 * midnight of that day, and is read only when dateOnly is set.
	 */
	public static DateValue parse(String text, boolean localTime, boolean dateOnly) throws SchemaException {
		// A blank separator becomes T. Null reads as empty, which fails to parse and throws
		// SchemaException.
		String value = text == null ? "" : text.trim().replace(' ', 'T');
		ZoneId zone = localTime ? ZoneId.systemDefault() : ZoneOffset.UTC;
		try {
			// Only a ten-character value is tried as a date alone; a longer value must carry a
			// time.
			if (dateOnly && value.length() == 10) {
				return new DateValue(LocalDate.parse(value).atStartOfDay(zone).toInstant());
			}
			try {
				// A written offset wins over localTime; the zone applies only to text without one.
				return new DateValue(OffsetDateTime.parse(value).toInstant());
			} catch (DateTimeParseException e) {
				// A failure here leaves the inner try and is caught by the outer one.
				return new DateValue(LocalDateTime.parse(value).atZone(zone).toInstant());
			}
		} catch (DateTimeParseException e) {
			throw new SchemaException(393220, "The value '" + text + "' is not a valid date and time.");
		}
	}

	@Override
	public int compareTo(DateValue other) {
		return instant.compareTo(other.instant);
	}

	@Override
	public Object clone() {
		return new DateValue(instant);
	}

	public void shift(int seconds) {
		instant = instant.plusSeconds(seconds);
	}

	/**
	 * The value in UTC, written with a DateTimeFormatter pattern such as "yyyy-MM-dd'T'HH:mm:ssZ".
	 */
	public String format(String pattern) {
		// Pattern text is read in Locale.ROOT, so month and day names do not follow the default
		// locale.
		return DateTimeFormatter.ofPattern(pattern, Locale.ROOT).withZone(ZoneOffset.UTC).format(instant);
	}
}
