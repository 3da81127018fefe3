package IxlaDex;

/**
 * Base of the elements of a tree; each element keeps the parent it was created under (null at the top).
 */
public abstract class AbstractElement implements ElementParent {
	/**
	 * Null only for an element at the top of the tree; final, so it never changes after
	 * construction.
	 */
	protected final ElementParent parent;

	protected AbstractElement(ElementParent parent) {
		this.parent = parent;
	}
}
