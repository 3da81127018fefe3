package IxlaDex;

/**
 * Listens to a result cursor. The cursors of this engine tell a listener of nothing yet.
 */
public interface CursorListener {
}
