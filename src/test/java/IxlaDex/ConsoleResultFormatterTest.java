package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ConsoleResultFormatterTest {

	private static String write(boolean columnMode, String width, Item... items) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ResponseStream stream = new ResponseStream(out);
		stream.options.columnMode = columnMode;
		stream.options.columnWidth = width;
		ConsoleResultFormatter formatter = new ConsoleResultFormatter();
		formatter.start(stream);
		for (Item item : items)
			formatter.writeItem(stream, item);
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void writesEachItemAsABlockOfKeyValueLines() throws Exception {
		Item first = new Item().setValue("name", "Alpha").setValue("rss:link", "http://h/1");
		Item second = new Item().setValue("name", "Beta").addValue("tags", "a,b").addValue("tags", "c");
		String text = write(false, null, first, second);
		// A comma inside a value is written as "/,". Values added to one key are joined by plain
		// commas, and keys are padded to a fixed width.
		assertEquals("\n"
				+ "\n  ##### Item 1#####\n"
				+ "\nname                 : Alpha"
				+ "\nrss:link             : http://h/1\n"
				+ "\n  ##### Item 2#####\n"
				+ "\nname                 : Beta"
				+ "\ntags                 : a/,b,c\n", text);
	}

	@Test
	void columnModeWritesTheHeaderOnceAndLeavesOutRssColumns() throws Exception {
		Item first = new Item().setValue("odata:name", "Surveys").setValue("rss:link", "http://h/1");
		Item second = new Item().setValue("odata:name", "A very long collection name");
		String text = write(true, "12", first, second);
		// The header is written once and the "odata:" prefix is dropped from it. rss columns are
		// left out. Each value is right-aligned in 12 characters, and a longer one is cut and ends
		// with "..." within that width.
		assertEquals("        name\n     Surveys\n  A very ...\n", text);
		// Every key in "rss" and one with no definition: all keys become columns, headed by their names.
		text = write(true, "10", new Item().setValue("rss:link", "l").setValue("x:", "v"));
		assertEquals("      link        x:\n         l         v\n", text);
	}
}
