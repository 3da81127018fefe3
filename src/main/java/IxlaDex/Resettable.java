package IxlaDex;

/**
 * An entry of a cache that can be emptied.
 */
public interface Resettable {
	/**
	 * Empties the entry; any failure is thrown to the caller.
	 */
	void reset() throws Exception;
}
