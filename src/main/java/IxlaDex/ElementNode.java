package IxlaDex;

/**
 * An element as a path step sees it: its name and its attributes.
 */
public interface ElementNode {
	/**
	 * The name a path step matches against.
	 */
	String getName();

	/**
	 * Puts the value of the named attribute into value; false when the element has no such attribute.
	 */
	boolean getAttribute(String name, TextBuffer value);
}
