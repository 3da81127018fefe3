package IxlaDex;

/**
 * Receives decoded text, piece by piece.
 */
public interface CharacterSink {
	/**
	 * Only chars from offset for length characters hold text.
	 */
	void characters(char[] chars, int offset, int length) throws Exception;
}
