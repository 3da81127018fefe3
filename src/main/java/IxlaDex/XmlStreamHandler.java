package IxlaDex;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import org.xml.sax.Attributes;

/**
 * Turns the elements of an XML response into rows. Each element at the repeat-element path (the
 * setting "repeatElementXpath", e.g. /root/item) gives one row; the text of each element inside it
 * is stored under the element's path (e.g. /root/item/name), or under the column the element map
 * gives for that path. Emitted rows are collected in getRows(). Subclasses that build rows
 * themselves set the row set to buffered. The setting "includeAttributes" keeps attributes too.
 */
public class XmlStreamHandler {
	protected final XmlRowSet rows;
	protected boolean nested;
	protected final StringBuilder currentPath = new StringBuilder();
	protected String currentElement;
	protected Exception error;
	protected String rowKey;
	protected boolean includeAttributes;
	protected AttributeList attributes = new AttributeList(null);
	protected StringBuilder text = new StringBuilder();
	protected boolean isNil;

	private final Deque<StringBuilder> parentTexts = new ArrayDeque<>();
	private final List<Map<String, String>> emitted = new ArrayList<>();
	private Hashtable elementMap = new Hashtable();

	public XmlStreamHandler(PropertySet props) throws SchemaException {
		// A trailing "/" in the setting is dropped by the row set.
		rows = new XmlRowSet(props.getValue("repeatElementXpath"));
		// Attributes are left out unless the setting turns them on.
		includeAttributes = SystemSettings.toBoolean(props.getValue("includeAttributes"), false);
	}

	/**
	 * Reads the whole document, then finishes.
	 */
	public void parse(InputStream document) throws SchemaException {
		new ElementReader().read(document, this);
		finish();
	}

	/**
	 * The rows emitted so far.
	 */
	public List<Map<String, String>> getRows() {
		return emitted;
	}

	/**
	 * Ends the reading; the first failure met while reading is thrown here.
	 */
	public void finish() throws SchemaException {
		if (error != null)
			throw ExceptionFactory.wrap(error);
	}

	/**
	 * Maps element paths to the column names their values are stored under.
	 */
	public void setElementMap(Hashtable elementMap) throws SchemaException {
		this.elementMap = elementMap;
	}

	/**
	 * An element opens: element is its name, alias its local name, type its xsi:type; row is true
	 * when the element belongs to a keyed row (see rowKey).
	 */
	public void startElement(String element, String alias, String type, boolean row) {
		// The path grows by one step per element, so /root becomes /root/item.
		currentPath.append('/').append(element);
		currentElement = element;
		// The parent's text is set aside so text before or after a child does not mix into the
		// child's. endElement puts it back.
		parentTexts.push(text);
		text = new StringBuilder();
		// In a buffered row set the subclass builds the rows, so no row starts here.
		if (!rows.isBuffered() && isRepeatElement())
			rows.startRow(currentPath.toString());
		// Only inside a row, each attribute goes under the element's column plus "@name", e.g.
		// /root/item/name@id. attributes must already hold this element's attributes.
		for (int i = 0; includeAttributes && rows.isInRow() && i < attributes.count(); i++)
			rows.putValue(column() + "@" + attributes.nameAt(i), attributes.valueAt(i));
	}

	/**
	 * The element at currentPath closes, with its own text in text.
	 */
	public void endElement(String namespace, String name, String qualifiedName, boolean row) {
		// The text is stored before the row ends, so a repeat element's own text still lands in
		// its row, and the row is then handed on.
		try {
			processText(text.toString());
			processElement(namespace, name, qualifiedName, row);
			if (isRepeatElement())
				emitRow();
		} catch (Exception e) {
			// The failure is held rather than thrown, so reading goes on; finish throws it.
			error = e;
		}
		// xsi:nil applies to one element only, so the flag is cleared whatever happened above.
		isNil = false;
		// The last step is dropped, so /root/item goes back to /root and /root to an empty path.
		// Math.max keeps an empty path at length 0.
		currentPath.setLength(Math.max(0, currentPath.lastIndexOf("/")));
		// With an empty path this gives the empty string.
		currentElement = currentPath.substring(currentPath.lastIndexOf("/") + 1);
		// An end with no saved parent text gets a fresh buffer instead of failing.
		text = parentTexts.isEmpty() ? new StringBuilder() : parentTexts.pop();
	}

	/**
	 * Hands the ended rows on to getRows().
	 */
	protected void emitRow() throws SchemaException {
		// Every ended row is taken, so rows ended inside one another all go out here, in the order
		// they ended.
		for (Map<String, String> row = rows.takeRow(); row != null; row = rows.takeRow())
			emitted.add(row);
	}

	/**
	 * Called before the first element; the base has nothing to set up.
	 */
	protected void prepare() throws SchemaException {
	}

	/**
	 * Stores the closing element's text in the open row; an element with no text of its own (such as
	 * one that only holds other elements) stores nothing, and one marked xsi:nil stores null.
	 */
	protected void processText(String value) throws SchemaException {
		// Nothing is stored outside a row. Empty text stores nothing unless the element is nil.
		if (rows.isInRow() && (isNil || value.length() > 0))
			rows.putValue(column(), isNil ? null : value);
	}

	/**
	 * Ends the row when its repeat element closes.
	 */
	protected void processElement(String namespace, String name, String qualifiedName, boolean row) throws SchemaException {
		// In the base class this is what makes the row ready for emitRow in endElement.
		if (isRepeatElement())
			rows.endRow();
	}

	private String column() {
		String path = currentPath.toString();
		// A mapped path stores under its mapped column. Any other path is its own column name.
		return elementMap.containsKey(path) ? (String) elementMap.get(path) : path;
	}

	private boolean isRepeatElement() {
		// The whole path must match exactly; elements above or below the repeat path do not start
		// or end rows.
		return rows.hasRepeatPath() && rows.getRepeatPath().contentEquals(currentPath);
	}

	/**
	 * The attributes of the element being read.
	 */
	public static class AttributeList {
		private final String[] names;
		private final String[] values;

		public AttributeList(Attributes attributes) {
			// Null attributes give an empty list.
			int count = attributes == null ? 0 : attributes.getLength();
			names = new String[count];
			values = new String[count];
			for (int i = 0; i < count; i++) {
				// Names are qualified, prefix included, e.g. a:id.
				names[i] = attributes.getQName(i);
				values[i] = attributes.getValue(i);
			}
		}

		public int count() {
			return names.length;
		}

		public String nameAt(int index) {
			return names[index];
		}

		public String valueAt(int index) {
			return values[index];
		}
	}
}
