package IxlaDex;

import java.util.HexFormat;

/**
 * Writes bytes as hexadecimal digits.
 */
public class HexEncoder {

	/**
	 * The hex digits of a byte array, two for each byte; fails for anything else.
	 */
	public String encode(Object value) {
		// A value that is not a byte[] throws ClassCastException; {0x0a, 0xff} gives "0aff", in
		// lower case.
		return HexFormat.of().formatHex((byte[]) value);
	}
}
