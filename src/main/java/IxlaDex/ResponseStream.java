package IxlaDex;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The response that a ResultWriter writes to: the output bytes, the writer options, the content type
 * chosen by the writer, the item being written and the named items of the request (such as
 * "_httpheaders").
 */
public class ResponseStream {
	/**
	 * This field is not final, so a writer may replace the output stream.
	 */
	public OutputStream output;
	public final Options options = new Options();
	public String contentType;
	private final Map<String, Item> items = new HashMap<>();
	private Item currentItem;

	public ResponseStream(OutputStream output) {
		this.output = output;
	}

	public Item getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(Item item) {
		this.currentItem = item;
	}

	/**
	 * The named item, created empty on first use.
	 */
	public Item getItem(String name) {
		// A name gets one Item for the life of the stream, and later calls return that same
		// object.
		return items.computeIfAbsent(name, n -> new Item());
	}

	/**
	 * How console output is laid out: columns instead of rows, and the cell width.
	 */
	public static class Options {
		public boolean columnMode;
		public String columnWidth;
	}
}
