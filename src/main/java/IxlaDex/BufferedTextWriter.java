/*
 * TextWriter adding writeLine, which writes the message and then a line break.
 */
package IxlaDex;

public class BufferedTextWriter extends TextWriter {

    public BufferedTextWriter() {
        this(null);
    }

    public BufferedTextWriter(TextOutput writer) {
        super(writer);
    }

    public void writeLine(String message) {
	    write(message);
	    newLine();
    }
}
