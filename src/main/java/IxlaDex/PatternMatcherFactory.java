/*
 * Compiles a regular expression once, mapping custom flag bits to Pattern flags, and wraps each
 * matcher in a RegexMatch together with its input.
 */
package IxlaDex;

import java.util.regex.Pattern;

class PatternMatcherFactory {
	public PatternMatcherFactory(String pattern) {
		this(pattern, 0);
	}

	public PatternMatcherFactory(String pattern, int flags) {
		this.flags = 0;
		// Bit 1 gives DOTALL and bit 2 gives MULTILINE, but only one applies: flags 3 yields only
		// DOTALL.
		if ((flags & 1) == 1) {
			this.flags |= Pattern.DOTALL;
		} else if ((flags & 2) == 2) {
			this.flags |= Pattern.MULTILINE;
		}

		if ((flags & 4) == 4) {
			this.flags |= Pattern.CASE_INSENSITIVE;
		}

		this.pattern = Pattern.compile(pattern, this.flags);
	}

	public RegexMatch matcher(String input) {
		return new RegexMatch(input, this.pattern.matcher(input));
	}

	private int flags = 0;
	private Pattern pattern = null;
}
