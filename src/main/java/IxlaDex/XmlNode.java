/*
 * Holds one parsed element as a tree node: its path and name, its text values, its attributes as
 * two lists kept at matching indexes, and its child nodes. Package code fills it through setValue,
 * addAttribute and addChild, and readers get its text, its attributes or, through getValue, its
 * content written back as XML.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * One element kept in a CacheNode: its path, name, text, attributes and child elements.
 */
public class XmlNode implements ElementNode {
	private final String path;
	private final String name;
	private final List<String> values = new ArrayList<>();
	private final List<String> attributeNames = new ArrayList<>();
	private final List<String> attributeValues = new ArrayList<>();
	private final List<XmlNode> children = new ArrayList<>();

	public XmlNode(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The text of an element with no children; for one with children, its content as XML.
	 */
	public String getValue() {
		// A leaf gives its first value, or null when it has none, while a node with children
		// ignores its own values. Each child becomes an element with escaped attribute values;
		// leaf text is escaped, and nested content goes in as XML already built. Example: children
		// a with text 1 and b with none give <a>1</a><b></b>.
		if (!hasChildren())
			return values.isEmpty() ? null : values.get(0);
		StringBuilder xml = new StringBuilder();
		for (XmlNode child : children) {
			xml.append('<').append(child.name);
			for (int i = 0; i < child.attributeNames.size(); i++)
				xml.append(' ').append(child.attributeNames.get(i)).append("=\"").append(SystemSettings.escapeXml(child.attributeValues.get(i))).append('"');
			String value = child.getValue() == null ? "" : child.getValue();
			xml.append('>').append(child.hasChildren() ? value : SystemSettings.escapeXml(value));
			xml.append("</").append(child.name).append('>');
		}
		return xml.toString();
	}

	public List<String> getValues() {
		return values;
	}

	void setValue(String value) {
		values.clear();
		values.add(value);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public List<XmlNode> getChildren() {
		return children;
	}

	void addChild(XmlNode child) {
		children.add(child);
	}

	public boolean hasAttributes() {
		return !attributeNames.isEmpty();
	}

	public List<String> getAttributeNames() {
		return attributeNames;
	}

	public List<String> getAttributeValues() {
		return attributeValues;
	}

	void addAttribute(String name, String value) {
		attributeNames.add(name);
		attributeValues.add(value);
	}

	@Override
	public boolean getAttribute(String name, TextBuffer value) {
		// indexOf finds the first match, so with a duplicate name only the first value is
		// returned, and on a miss value is left untouched.
		int i = attributeNames.indexOf(name);
		if (i < 0)
			return false;
		value.setText(attributeValues.get(i));
		return true;
	}
}
