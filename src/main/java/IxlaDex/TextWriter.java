package IxlaDex;

/**
 * Writes text, and line breaks, to a TextOutput.
 */
public class TextWriter {
	protected final TextOutput output;

	public TextWriter(TextOutput output) {
		this.output = output;
	}

	public void write(String text) {
		output.write(text);
	}

	public void newLine() {
		// The platform line separator is used, so the output is "\n" or "\r\n" depending on the
		// system.
		output.write(System.lineSeparator());
	}
}
