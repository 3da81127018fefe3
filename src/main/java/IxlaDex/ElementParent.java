package IxlaDex;

/**
 * What elements hang from: another element, or the document that holds the root.
 */
public interface ElementParent {
}
