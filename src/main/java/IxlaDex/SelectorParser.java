/*
 * Parses a selector string into shared fields in one of three forms: a plain key, a key with a
 * bracketed positive index such as item[2], or an attribute test such as @name='x', either alone
 * or inside brackets. parse resets every field first and returns 0 on success or 1 on a malformed
 * selector. hasKey, hasIndex and hasNameAndValue report which form was parsed. matches and
 * matchesKey then test an ElementNode against the parsed name, value and key.
 */
package IxlaDex;

class SelectorParser {
	public SelectorParser() {
		reset();
	}

	public int parse(String selector) {
		reset();
		TextBuffer remaining = new TextBuffer();
		remaining.setText(selector);
		if (remaining.startsWith("@")) {
			return parseAttribute(remaining.getText());
		}
		int oBracket = remaining.indexOf("[");
		int cBracket = remaining.indexOf("]");
		// Succeeds only when neither bracket appears, so "name" gives key name, while "a]" or
		// "a]b[" returns 1.
		if (oBracket < 0 || cBracket <= oBracket) {
			if (oBracket < 0 && cBracket < 0) {
				// No brackets. All is the key.
				keyTokens.setText(selector);
				keyTokens.trim();
				return 0;
			}
			return 1;
		}

		TextBuffer bodyTokens = new TextBuffer();
		keyTokens.setText(selector);
		// Uses the first '[' and first ']': for a[3] the key becomes a, the body 3, and remaining
		// holds what follows the closing bracket.
		copyRange(keyTokens, 0, oBracket);
		keyTokens.trim();
		bodyTokens.setText(selector);
		copyRange(bodyTokens, oBracket + 1, cBracket);
		bodyTokens.trim();
		truncateAt(remaining, cBracket + 1);
		remaining.trim();

		// Trailing text after the closing bracket fails the parse, so a[1]x returns 1.
		if (remaining.length() > 0) {
			keyTokens.clear(); // Reset as double brackets is not allowed.
			return 1;
		}

		if (bodyTokens.startsWith("@")) {
			return parseAttribute(bodyTokens.getText());
		}

		// With a bracketed index, the key before the bracket is kept alongside the index.
		return parseIndex(bodyTokens.getText());
	}

	public boolean hasIndex() {
		// index is -1 after reset and parseIndex keeps only positive values, so 0 never counts as
		// an index.
		return index > 0;
	}

	public boolean hasNameAndValue() {
		return nameTokens.length() > 0 && valueTokens.length() > 0;
	}

	public boolean hasKey() {
		return keyTokens.length() > 0;
	}

	public String getKey() {
		return keyTokens.getText();
	}

	public int getIndex() {
		return index;
	}

	public boolean matches(ElementNode element) {
		TextBuffer tmpTokens = new TextBuffer();
		return element.getAttribute(nameTokens.getText(), tmpTokens) && tmpTokens.isEqualTo(valueTokens.getText());
	}

	public boolean matchesKey(ElementNode element) {
		// Key item matches element names item and ns:item, but not xitem.
		if (keyTokens.isEqualTo(element.getName())) {
			return true;
		}

		TextBuffer parentTokens = new TextBuffer();
		parentTokens.append(element.getName());
		TextBuffer currentTokens = new TextBuffer();
		currentTokens.append(":");
		currentTokens.append(keyTokens.getText());
		// The length check requires text before the colon, so a name of exactly :item does not
		// match.
		if (currentTokens.length() < parentTokens.length() &&
				parentTokens.endsWith(currentTokens.getText())) {
			return true;
		}

		return false;
	}

	public void reset() {
		index = -1;
		nameTokens.clear();
		valueTokens.clear();
		keyTokens.clear();
	}

	private void copyRange(TextBuffer tokens, int start, int end) {
		tokens.keepRange(start, end);
	}

	private void truncateAt(TextBuffer tokens, int pos) {
		tokens.keepFrom(pos);
	}

	private TextBuffer nameTokens = new TextBuffer();
	private TextBuffer valueTokens = new TextBuffer();
	private TextBuffer keyTokens = new TextBuffer();
	private int index;

	private int parseAttribute(String selector) {
		boolean isOk = false;
		TextBuffer localTokens = new TextBuffer();
		localTokens.setText(selector);
		if (localTokens.startsWith("@")) {
			// The '=' must follow the '@'; for @id = "7" the name is id and the value is 7 once
			// trimmed and unquoted.
			int index = localTokens.indexOf('=');
			if (index > 0) {
				nameTokens.setText(localTokens.getText());
				valueTokens.setText(localTokens.getText());
				copyRange(nameTokens, 1, index);
				truncateAt(valueTokens, index + 1);
				nameTokens.trim();
				valueTokens.trim();
				if (valueTokens.startsWith("\"") && valueTokens.endsWith("\"")) {
					valueTokens.stripQuotes('"');
				} else if (valueTokens.startsWith("\'") && valueTokens.endsWith("\'")) {
					valueTokens.stripQuotes('\''); // Sets value to the text without quote marks.
				}

				isOk = true;
			}
		}

		// On failure both name and value are cleared, so hasNameAndValue reports false.
		if (!isOk) {
			nameTokens.clear();
			valueTokens.clear();
			return 1;
		}
		return 0;
	}

	private int parseIndex(String selector) {
		TextBuffer localTokens = new TextBuffer();
		localTokens.setText(selector);
		// A non-positive result such as 0 or -2 is rejected and index returns to -1.
		index = localTokens.toInt();
		if (index > 0) {
			return 0;
		}
		index = -1;
		return 1;
	}
}
