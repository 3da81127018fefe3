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
		return Instant.ofEpochSecond(Math.floorDiv(time, 1000), nanos);
	}

	/**
	 * ISO 8601 text, in the value's zone (UTC when it has none).
	 */
	@Override
	public String toString() {
		return toInstant().atZone(zone != null ? zone : java.time.ZoneOffset.UTC).toOffsetDateTime().toString();
	}
}
