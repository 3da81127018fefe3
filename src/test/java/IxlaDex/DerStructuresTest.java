/*
 * Checks the DER form of Pbkdf2Params and OptionalBlobPair by writing each through DerWriter and
 * reading the bytes back with DerReader, then comparing field by field. The last test decodes
 * hand-built bytes to show the defaults that apply when fields are absent, and the coded error
 * raised for a bad first field.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class DerStructuresTest {

	@Test
	void pbkdf2ParamsRoundTripThroughDer() {
		Pbkdf2Params params = new Pbkdf2Params();
		params.salt = new byte[] { 1, 2, 3 };
		params.iterations = 2048;
		params.keyLength = 32;
		params.prf.oid = "1.2.840.113549.2.9";
		DerWriter out = new DerWriter();
		// encode appends to the writer, and toByteArray is then read twice: once to compare
		// against the expected bytes and once to decode.
		params.encode(out);
		// SEQUENCE { OCTET STRING salt, INTEGER 2048, INTEGER 32, SEQUENCE { OID hmacWithSHA256 } }
		assertEquals("3018040301020302020800020120300a06082a864886f70d0209", HexFormat.of().formatHex(out.toByteArray()));

		Pbkdf2Params read = new Pbkdf2Params();
		read.decode(new DerReader(out.toByteArray()));
		assertArrayEquals(params.salt, read.salt);
		assertEquals(2048, read.iterations);
		assertEquals(32, read.keyLength);
		assertEquals("1.2.840.113549.2.9", read.prf.oid);
	}

	@Test
	void optionalBlobPairRoundTripsItsOptionalParts() {
		OptionalBlobPair pair = new OptionalBlobPair();
		pair.Primary = new byte[] { 1 };
		pair.Encrypted = new byte[] { 2, 3 };
		pair.PublicKeyThumbprint = new byte[] { 4 };
		DerWriter out = new DerWriter();
		// The same tag, 0x30, is passed to writeTo and to readFrom, so the reader expects the
		// framing the writer used.
		pair.writeTo(out, 0x30);
		OptionalBlobPair read = new OptionalBlobPair();
		read.readFrom(new DerReader(out.toByteArray()), 0x30);
		assertArrayEquals(new byte[] { 1 }, read.Primary);
		assertArrayEquals(new byte[] { 2, 3 }, read.Encrypted);
		assertArrayEquals(new byte[] { 4 }, read.PublicKeyThumbprint);
	}

	@Test
	void absentPrfIsHmacSha1AndABadFirstFieldIsRefused() {
		Pbkdf2Params read = new Pbkdf2Params();
		// Only the salt and the iteration count are present, so the key length comes back as -1
		// and the PRF falls back to the HMAC-SHA1 OID.
		read.decode(new DerReader(HexFormat.of().parseHex("3007040109020203e8")));
		assertEquals(1000, read.iterations);
		assertEquals(-1, read.keyLength);
		assertEquals("1.2.840.113549.2.7", read.prf.oid);

		CodedException e = assertThrows(CodedException.class,
				() -> new Pbkdf2Params().decode(new DerReader(HexFormat.of().parseHex("3003020101"))));
		// The refusal is checked by its numeric code, not by its message.
		assertEquals(446, e.getCode());
	}
}
