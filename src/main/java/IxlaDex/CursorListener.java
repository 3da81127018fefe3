package IxlaDex;

/**
 * Told about the progress of a ResultCursor.
 */
public interface CursorListener {
}
