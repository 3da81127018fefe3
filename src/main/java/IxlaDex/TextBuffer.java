package IxlaDex;

/**
 * A text that is edited in place: set, appended to, cut to a range, trimmed and compared.
 */
public class TextBuffer {
	private final StringBuilder text = new StringBuilder();

	public void setText(String value) {
		text.setLength(0);
		if (value != null)
			text.append(value);
	}

	public String getText() {
		return text.toString();
	}

	/**
	 * A null value appends the four letters "null", while setText treats null as empty.
	 */
	public TextBuffer append(String value) {
		text.append(value);
		return this;
	}

	public void clear() {
		text.setLength(0);
	}

	public int length() {
		return text.length();
	}

	public int indexOf(String value) {
		return text.indexOf(value);
	}

	public int indexOf(char c) {
		// The character is searched for as a one-character string. The result is -1 when it is
		// absent.
		return text.indexOf(String.valueOf(c));
	}

	public boolean startsWith(String value) {
		return getText().startsWith(value);
	}

	public boolean endsWith(String value) {
		return getText().endsWith(value);
	}

	public boolean isEqualTo(String value) {
		return getText().equals(value);
	}

	public void trim() {
		setText(getText().trim());
	}

	/**
	 * Keeps the characters from start up to, not including, end.
	 */
	public void keepRange(int start, int end) {
		// 0 <= start <= end <= length() must hold, or StringIndexOutOfBoundsException is thrown.
		// The substring is taken before setText clears the builder.
		setText(text.substring(start, end));
	}

	/**
	 * Keeps the characters from start to the end.
	 */
	public void keepFrom(int start) {
		setText(text.substring(start));
	}

	/**
	 * Drops the first and the last character when both are the quote mark.
	 */
	public void stripQuotes(char quote) {
		// A lone quote mark is kept, and "''" becomes empty.
		if (text.length() >= 2 && text.charAt(0) == quote && text.charAt(text.length() - 1) == quote)
			keepRange(1, text.length() - 1);
	}

	/**
	 * The text as an integer, or 0 when it is not one.
	 */
	public int toInt() {
		// Surrounding blanks are allowed. "12.5", empty text and numbers beyond the int range all
		// give 0.
		try {
			return Integer.parseInt(getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	@Override
	public String toString() {
		return getText();
	}
}
