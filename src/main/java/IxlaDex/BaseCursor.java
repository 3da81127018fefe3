package IxlaDex;

/**
 * Base of the cursors.
 */
public abstract class BaseCursor {
}
