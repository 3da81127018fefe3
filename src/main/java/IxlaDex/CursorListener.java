package IxlaDex;

/**
 * Listens to a result cursor. The cursors of this engine tell a listener of nothing yet; it is
 * kept with the cursor for those that will.
 */
public interface CursorListener {
}
