package IxlaDex;

import java.security.spec.KeySpec;

/**
 * Key specification holding a password and its key parameters.
 */
class PasswordKeySpec implements KeySpec {

	/**
	 * The key parameters.
	 */
	private Pbkdf2Params params;

	/**
	 * The password.
	 */
	private byte[] password;

	/**
	 * Create a key specification from the specified password.
	 * @param password The password.
	 * @param params The key parameters.
	 */
	public PasswordKeySpec(byte[] password, Pbkdf2Params params) {
		// The password array is stored as it is, not copied.
		this.params = params;
		this.password = password;
	}
}
