package IxlaDex;

/**
 * An element of a TypedList.
 */
interface ListItem {
}
