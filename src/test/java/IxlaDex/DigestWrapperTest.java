/*
 * Exercises DigestWrapper with the algorithm chosen by name: a plain digest, a keyed HMAC and a
 * refused unknown name. Sha512Digest is checked alongside, and each string result is compared as
 * lowercase hex.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DigestWrapperTest {

	@Test
	void digestsByAlgorithmName() throws Exception {
		DigestWrapper digest = new DigestWrapper();
		digest.setAlgorithmName("sha256");
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", digest.digestString("abc"));
		// getDigest holds the raw bytes of the last digest, which is 32 bytes for SHA-256.
		assertEquals(32, digest.getDigest().length);
		assertEquals("ddaf35a193617abacc417349ae20413112e6fa4e89a97ea20a9eeee64b55d39a"
				+ "2192992a274fc1a836ba3c23a3feebbd454d4423643ce80e2a9ac94fa54ca49f", new Sha512Digest().digest("abc"));
	}

	@Test
	void hmacByAlgorithmNameWithStringKey() {
		// RFC 4231, test case 2
		DigestWrapper hmac = new DigestWrapper();
		// A lower-case name above and an upper-case one here both select an algorithm. Setting a
		// key string turns digestString into an HMAC.
		hmac.setAlgorithmName("HMACSHA256");
		hmac.setKeyString("Jefe");
		assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
				hmac.digestString("what do ya want for nothing?"));
	}

	@Test
	void unknownAlgorithmNameIsRefused() {
		DigestWrapper digest = new DigestWrapper();
		EngineRuntimeException e = assertThrows(EngineRuntimeException.class, () -> digest.setAlgorithmName("SHA999"));
		// The unknown name fails inside setAlgorithmName itself, before any digest is made, with
		// the enum-parse message.
		assertEquals("The Enum string value 'SHA999' is invalid.", e.getMessage());
	}
}
