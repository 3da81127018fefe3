package IxlaDex;

/**
 * Where a TextWriter puts its text.
 */
public interface TextOutput {
	/**
	 * TextWriter calls this once per write and once per line break.
	 */
	void write(String text);
}
