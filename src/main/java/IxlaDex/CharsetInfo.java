package IxlaDex;

/**
 * The character set of a MySQL collation id, as far as column lengths need it.
 */
final class CharsetInfo {
	private final int maxBytesPerChar;

	private CharsetInfo(int maxBytesPerChar) {
		this.maxBytesPerChar = maxBytesPerChar;
	}

	/**
	 * The character set of the collation: utf8 (33, 83), utf8mb4 (45, 46, 224 to 247, 255),
	 * latin1 (8, 47, 48) or binary (63); null for any other.
	 */
	static CharsetInfo forCollation(int collation) {
		if (collation == 33 || collation == 83) {
			// The argument is the largest number of bytes one character takes in that character
			// set.
			return new CharsetInfo(3);
		} else if (collation == 45 || collation == 46 || (collation >= 224 && collation <= 247) || collation == 255) {
			return new CharsetInfo(4);
		} else if (collation == 8 || collation == 47 || collation == 48 || collation == 63) {
			// binary (63) counts as one byte per character, like latin1.
			return new CharsetInfo(1);
		}
		return null;
	}

	int getMaxBytesPerChar() {
		return maxBytesPerChar;
	}
}
