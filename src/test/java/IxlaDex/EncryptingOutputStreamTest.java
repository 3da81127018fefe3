/*
 * Checks the block-cipher mode engines against the JDK's own AES. The subclasses supply only
 * processBlock, which runs one raw AES block in place over feedbackBuffer, while
 * BlockCipherEncryptor and BlockCipherMode apply the chaining. One test decrypts CFB and CTR
 * ciphertext in uneven pieces, using processBytes and then doFinal. The other encrypts through
 * EncryptingOutputStream in two writes and expects the JDK's CBC output with padding.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import org.junit.jupiter.api.Test;

class EncryptingOutputStreamTest {

	/** The encrypting mode engine in CBC mode with PKCS#7 padding, over one AES block of the JDK. */
	static class AesCbcEncryptor extends BlockCipherEncryptor {
		/**
		 * ECB with no padding gives the bare block function, which the base class chains into a
		 * mode.
		 */
		private final Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");

		AesCbcEncryptor(byte[] key, byte[] iv) throws Exception {
			super(iv, 16, 16, 1, 2, 0);
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		}

		@Override
		protected void processBlock() throws Exception {
			// Encrypts the first 16 bytes of feedbackBuffer and writes the output over the input
			// in the same buffer.
			aes.doFinal(feedbackBuffer, 0, 16, feedbackBuffer, 0);
		}
	}

	/** The decrypting mode engine over the forward AES block (CFB and CTR decrypt with it). */
	static class AesStreamDecryptor extends BlockCipherMode {
		private final Cipher aes = Cipher.getInstance("AES/ECB/NoPadding");

		AesStreamDecryptor(byte[] key, byte[] iv, int mode) throws Exception {
			super(iv, 16, 16, mode, 1, 128);
			// The cipher is set up for encryption even though this engine decrypts, because CFB
			// and CTR only ever run the block cipher forwards.
			aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		}

		@Override
		protected void processBlock() throws Exception {
			aes.doFinal(feedbackBuffer, 0, 16, feedbackBuffer, 0);
		}
	}

	@Test
	void streamModesDecryptInPiecesOfAnyLength() throws Exception {
		byte[] key = "0123456789abcdef".getBytes();
		byte[] iv = "fedcba9876543210".getBytes();
		byte[] plain = "forty bytes of text to decrypt in parts".getBytes();
		// Each row pairs a JDK transformation with the mode number handed to AesStreamDecryptor.
		for (Object[] mode : new Object[][] { { "AES/CFB/NoPadding", 4 }, { "AES/CTR/NoPadding", 6 } }) {
			Cipher jdk = Cipher.getInstance((String) mode[0]);
			jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			byte[] cipher = jdk.doFinal(plain);
			AesStreamDecryptor decryptor = new AesStreamDecryptor(key, iv, (Integer) mode[1]);
			byte[] out = new byte[cipher.length];
			// Pieces of 10 and then 20 bytes cut across the 16-byte block edges, so the engine has
			// to carry a partial block between calls. With the 39-byte text, doFinal then returns
			// the last 9 bytes, from offset 30.
			decryptor.processBytes(cipher, 0, 10, out, 0);
			decryptor.processBytes(cipher, 10, 20, out, 10);
			byte[] last = decryptor.doFinal(cipher, 30, cipher.length - 30);
			System.arraycopy(last, 0, out, 30, last.length);
			assertArrayEquals(plain, out, (String) mode[0]);
		}
	}

	@Test
	void encryptsAsStandardAesCbcWithPkcs7Padding() throws Exception {
		byte[] key = "0123456789abcdef".getBytes();
		byte[] iv = "fedcba9876543210".getBytes();
		byte[] plain = "forty bytes of text to encrypt, padded!!".getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Closing the stream at the end of the try block must emit the final padded block, which
		// is why the comparison runs only after the close.
		try (EncryptingOutputStream stream = new EncryptingOutputStream(out, new AesCbcEncryptor(key, iv))) {
			stream.write(plain, 0, 25);
			stream.write(plain, 25, plain.length - 25);
		}
		Cipher jdk = Cipher.getInstance("AES/CBC/PKCS5Padding");
		jdk.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		// The 40 bytes of text pad to 48 bytes of ciphertext. This matches the JDK's PKCS5Padding,
		// which for 16-byte blocks is the same as PKCS#7.
		assertArrayEquals(jdk.doFinal(plain), out.toByteArray());
	}
}
