package IxlaDex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * A cached entry of CachingXmlStream: one repeat element (its root node) with the elements read
 * inside it, kept as a tree by path, and the entries opened under it. The root of the cache is an
 * entry with no path.
 */
public class CacheNode {
	private final CacheNode parent;
	private final XmlNode rootNode;
	/**
	 * Holds the entries opened under this one, in the order addChild made them.
	 */
	private final Vector children = new Vector();
	private final List<XmlNode> nodes = new ArrayList<>();
	/**
	 * The elements from the last recorded one up to its outermost enclosing element, last recorded
	 * on top.
	 */
	private final Deque<XmlNode> open = new ArrayDeque<>();

	/**
	 * The top of a cache (root is true there): an entry with no parent and no path.
	 */
	public CacheNode(boolean root) {
		this(null, "", "");
	}

	private CacheNode(CacheNode parent, String path, String name) {
		this.parent = parent;
		this.rootNode = new XmlNode(path, name);
	}

	public CacheNode getParent() {
		return parent;
	}

	/**
	 * Opens a new entry under this one.
	 */
	public CacheNode addChild(String path, String name) {
		CacheNode child = new CacheNode(this, path, name);
		children.add(child);
		return child;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public Vector getChildren() {
		return children;
	}

	public void clearChildren() {
		children.clear();
	}

	/**
	 * Drops everything the entry holds.
	 */
	public void release() {
		children.clear();
		nodes.clear();
		open.clear();
	}

	public String getPath() {
		return rootNode.getPath();
	}

	public XmlNode getRootNode() {
		return rootNode;
	}

	/**
	 * Records an element read inside the entry, as a child of the last recorded element whose path
	 * holds it, else at the top of the entry.
	 */
	public void addName(String path, String name) {
		// The "/" makes sure "a/bc" is not taken to lie inside "a/b". Elements that do not enclose
		// the path are closed off.
		while (!open.isEmpty() && !path.startsWith(open.peek().getPath() + "/"))
			open.pop();
		XmlNode node = new XmlNode(path, name);
		// No open element encloses the path, so it starts a new top-level element of the entry.
		if (open.isEmpty())
			nodes.add(node);
		else
			open.peek().addChild(node);
		open.push(node);
	}

	/**
	 * Adds an attribute to the last recorded element, or to the entry's root node before any.
	 */
	public void addAttribute(String name, String value) {
		(open.isEmpty() ? rootNode : open.peek()).addAttribute(name, value);
	}

	/**
	 * Sets the text of the last recorded element at the path (of the root node for the entry's
	 * own path).
	 */
	public void setValue(String path, String value) {
		// Goes from the top of the stack, so the most recently recorded element with that path
		// gets the text.
		for (XmlNode node : open) {
			if (node.getPath().equals(path)) {
				node.setValue(value);
				return;
			}
		}
		// A path that matches no open element and is not the entry's own path is ignored.
		if (path.equals(getPath()))
			rootNode.setValue(value);
	}

	public int getNodeCount() {
		return nodes.size();
	}

	public XmlNode getNodeAt(int index) {
		return nodes.get(index);
	}

	/**
	 * The type of each path in the entry: 0 a simple value, 1 a single element holding others, 2 an
	 * element repeated under one parent.
	 */
	public Hashtable<String, Integer> getNodeTypes() {
		Hashtable<String, Integer> types = new Hashtable<>();
		addNodeTypes(nodes, types);
		return types;
	}

	private static void addNodeTypes(List<XmlNode> siblings, Hashtable<String, Integer> types) {
		// Counts are kept per sibling list, so a path counts as repeated only under one parent.
		Hashtable<String, Integer> count = new Hashtable<>();
		for (XmlNode node : siblings)
			count.merge(node.getPath(), 1, Integer::sum);
		for (XmlNode node : siblings) {
			int type = count.get(node.getPath()) > 1 ? 2 : node.hasChildren() ? 1 : 0;
			// Takes the largest type seen anywhere. A path repeated under any one parent stays 2
			// even where it occurs once.
			types.merge(node.getPath(), type, Math::max);
			addNodeTypes(node.getChildren(), types);
		}
	}
}
