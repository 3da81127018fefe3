package IxlaDex;

import java.util.regex.Matcher;

/**
 * The matcher of a pattern over one input text.
 */
class RegexMatch {
	private final String input;
	private final Matcher matcher;

	/**
	 * Holds the text the matcher was made over, beside the matcher itself.
	 */
	RegexMatch(String input, Matcher matcher) {
		this.input = input;
		this.matcher = matcher;
	}
}
