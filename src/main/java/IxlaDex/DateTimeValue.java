package IxlaDex;

import java.time.Instant;
import java.time.ZoneId;

/**
 * A date and time: milliseconds since 1970-01-01T00:00Z, the nanoseconds of its second, and the
 * zone it was given in (null when it was given without one).
 */
public class DateTimeValue {
	private final long time;
	private final int nanos;
	private final ZoneId zone;

	public DateTimeValue(long time, int nanos, ZoneId zone) {
		this.time = time;
		this.nanos = nanos;
		this.zone = zone;
	}

	public long getTime() {
		return time;
	}

	public int getNanos() {
		return nanos;
	}

	public ZoneId getZone() {
		return zone;
	}

	public Instant toInstant() {
		// floorDiv keeps times before 1970 correct. For -1500 ms the second is -2, and nanos
		// 500000000 then gives -1.5 s. Only nanos gives the fraction.
		return Instant.ofEpochSecond(Math.floorDiv(time, 1000), nanos);
	}

	/**
	 * ISO 8601 text, in the value's zone (UTC when it has none); of a time (kind 2), the time of
	 * day alone, in the value's zone or the local one.
	 */
	@Override
	public String toString() {
		if (kind == 2) {
			return toInstant().atZone(zone != null ? zone : ZoneId.systemDefault()).toLocalTime().toString();
		}
		return toInstant().atZone(zone != null ? zone : java.time.ZoneOffset.UTC).toOffsetDateTime().toString();
	}

	/**
	 * What the value stands for: 0 a date and time, 1 a date, 2 a time of day.
	 */
	private int kind;

	/**
	 * The start of 1970, UTC.
	 */
	public DateTimeValue() {
		this(0L, 0, null);
	}

	/**
	 * The local date and time of the parts (month 1 to 12).
	 */
	public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int millisecond) {
		// The milliseconds go into both time and nanos, and they must agree. For 250 ms, nanos is
		// 250000000.
		this(java.time.LocalDateTime.of(year, month, day, hour, minute, second, millisecond * 1000000)
				.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), millisecond * 1000000, null);
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public java.util.Date toDate() {
		// Whole milliseconds only; any part of nanos finer than that is dropped.
		return new java.util.Date(time);
	}

	/**
	 * The month, 1 to 12, in the value's zone or the local one.
	 */
	public int getMonth() {
		return toInstant().atZone(zone != null ? zone : ZoneId.systemDefault()).getMonthValue();
	}
}
