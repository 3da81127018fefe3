package IxlaDex;

/**
 * A MySQL version comment ("/*!" ...) given as a statement; it holds the comment's text.
 */
final class CommentStatement extends SqlStatement {
	private final String text;

	CommentStatement(String text) {
		// The text is kept as given, so it can be written back unchanged.
		this.text = text;
	}

	String getText() {
		return text;
	}
}
