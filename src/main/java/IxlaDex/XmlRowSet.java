package IxlaDex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The rows an XmlStreamHandler builds: the repeat-element path that marks a row, the rows being
 * filled (a row may be opened inside another), and the ended rows waiting to be emitted. A row maps
 * each value's path (or name) to its value.
 */
public class XmlRowSet {
	private final String repeatPath;
	private boolean buffered;
	private final Deque<Map<String, String>> open = new ArrayDeque<>();
	private final Deque<Map<String, String>> ended = new ArrayDeque<>();

	/**
	 * A trailing "/" of the repeat path is dropped, so "/json/data/" marks the elements at /json/data.
	 */
	public XmlRowSet(String repeatPath) {
		// A path of length 1 keeps its slash, so a lone "/" stays "/".
		if (repeatPath != null && repeatPath.length() > 1 && repeatPath.endsWith("/"))
			repeatPath = repeatPath.substring(0, repeatPath.length() - 1);
		// An empty or null path means no repeat path, so no element starts a row.
		this.repeatPath = SystemSettings.isNullOrEmpty(repeatPath) ? null : repeatPath;
	}

	/**
	 * Buffered: rows are built by the handler after the elements are read, not while they stream in.
	 */
	public void setBuffered(boolean buffered) {
		this.buffered = buffered;
	}

	public boolean isBuffered() {
		return buffered;
	}

	public boolean hasRepeatPath() {
		return repeatPath != null;
	}

	public String getRepeatPath() {
		return repeatPath;
	}

	public void startRow(String path) {
		// A row opened inside another goes on top and takes the values until it ends.
		open.push(new LinkedHashMap<>());
	}

	public boolean isInRow() {
		return !open.isEmpty();
	}

	/**
	 * True when the open row holds a value.
	 */
	public boolean hasData() {
		return !open.isEmpty() && !open.peek().isEmpty();
	}

	/**
	 * Ends the open row; it waits in order until it is taken.
	 */
	public void endRow() {
		// Ending when no row is open does nothing. Rows wait in the order they ended, so an inner
		// row waits ahead of the row around it.
		if (!open.isEmpty())
			ended.add(open.pop());
	}

	/**
	 * The oldest ended row, or null when none waits.
	 */
	public Map<String, String> takeRow() {
		// The row ended first is taken first.
		return ended.poll();
	}

	public void putValue(String path, String value) {
		// Values outside any row are dropped. Inside, only the innermost row gets them, and a
		// repeated key replaces the earlier value while keeping its first place.
		if (!open.isEmpty())
			open.peek().put(path, value);
	}

	/**
	 * Puts the value under its path and under the element's name.
	 */
	public void putNamedValue(String path, String name, String value) {
		// Path /root/item/name with name "name" stores the value under both keys.
		putValue(path, value);
		putValue(name, value);
	}
}
