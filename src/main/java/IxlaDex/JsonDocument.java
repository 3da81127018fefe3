package IxlaDex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A script: the items of its info block (its columns, inputs and outputs) and its steps, which
 * ScriptRunner carries out. The columns are the metadata of the script's table. A document that a
 * JsonPathWalker fills from JSON text has no script; it holds the row read last.
 */
public class JsonDocument implements Metadata, StatementDefinition {
	private final Element root;
	private final Map<String, String> info = new LinkedHashMap<String, String>();
	private final List<OtherItem> items = new ArrayList<OtherItem>();
	private final List<ColumnInfo> columns = new ArrayList<ColumnInfo>();
	private ResultRow row;

	/**
	 * The script whose document element is root; null for an empty document.
	 */
	public JsonDocument(Element root) {
		this.root = root;
		// Only info elements directly under root are read. Several info blocks add up, and a later
		// attribute of the same name replaces an earlier one.
		for (Node n = root == null ? null : root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName(n).equals("info")) {
				info.putAll(attributesOf(n));
				for (Node i = n.getFirstChild(); i != null; i = i.getNextSibling()) {
					if (i instanceof Element) {
						Map<String, String> attributes = attributesOf(i);
						OtherItem item = new OtherItem(localName(i), attributes.get("name"), attributes);
						items.add(item);
						if (item.getKind().equals("attr")) {
							columns.add(item);
						}
					}
				}
			}
		}
	}

	/**
	 * An element's name without its prefix, e.g. "call" for rsb:call.
	 */
	static String localName(Node node) {
		String name = node.getNodeName();
		// With no colon, indexOf gives -1 and the whole name is kept.
		return name.substring(name.indexOf(':') + 1);
	}

	private static Map<String, String> attributesOf(Node node) {
		Map<String, String> attributes = new LinkedHashMap<String, String>();
		NamedNodeMap list = node.getAttributes();
		for (int i = 0; i < list.getLength(); i++) {
			attributes.put(list.item(i).getNodeName(), list.item(i).getNodeValue());
		}
		return attributes;
	}

	public Element getRoot() {
		return root;
	}

	/**
	 * The title of the info block: the name of the table or procedure.
	 */
	public String getTitle() {
		return info.get("title");
	}

	/**
	 * The attributes of the info block, such as title, description and other:isinternal.
	 */
	public Map<String, String> getInfo() {
		// The map itself is returned, so changes to it change the document.
		return info;
	}

	/**
	 * Every item of the info block, in order.
	 */
	public Iterable<OtherItem> getItems() {
		return items;
	}

	/**
	 * The columns (attr items), in order.
	 */
	@Override
	public List<ColumnInfo> getColumns() {
		// The list itself is returned; items holds the same attr items.
		return columns;
	}

	@Override
	public ColumnInfo column(String name) {
		// Columns are matched ignoring case and the first match wins. Inputs are looked at only
		// when no column matches.
		for (ColumnInfo column : columns) {
			if (column.getName().equalsIgnoreCase(name)) {
				return column;
			}
		}
		// an input, such as TotalTimeUnit, is a column the WHERE may name but no row has
		for (OtherItem item : items) {
			if (item.getKind().equals("input") && item.getName().equalsIgnoreCase(name)) {
				return item;
			}
		}
		return null;
	}

	@Override
	public String attribute(String column, String attribute) {
		ColumnInfo found = column(column);
		return found == null ? null : found.getAttribute(attribute);
	}

	/**
	 * Each column's name with its xs:type.
	 */
	public Hashtable<String, String> getTypes() {
		// Columns with no data type are left out. A later column with the same name replaces an
		// earlier one.
		Hashtable<String, String> types = new Hashtable<String, String>();
		for (ColumnInfo column : columns) {
			if (column.getDataType() != null) {
				types.put(column.getName(), column.getDataType());
			}
		}
		return types;
	}

	/**
	 * The row read last into this document.
	 */
	public ResultRow toRow() {
		return row;
	}

	void setRow(ResultRow row) {
		// Each row read replaces the last one; the document keeps only one.
		this.row = row;
	}

	/**
	 * Whether the script has a block for the method (GET, POST, MERGE or DELETE).
	 */
	public boolean hasMethod(String method) {
		// Only script elements directly under root count, and the method is compared ignoring
		// case. With a null root this is always false.
		for (Node n = root == null ? null : root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName(n).equals("script") && method.equalsIgnoreCase(((Element) n).getAttribute("method"))) {
				return true;
			}
		}
		return false;
	}
}
