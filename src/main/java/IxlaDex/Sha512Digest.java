package IxlaDex;

/**
 * SHA-512 Digest engine
 *
 */

public class Sha512Digest extends DigestEngine {
    /**
     * Standard Constructor
     *
     * @throws CryptoException Thrown if the digest isn't working
     */
    public Sha512Digest() throws CryptoException
    {
    	// A null seed is passed to DigestEngine.
    	this(null);
    }

	public Sha512Digest(byte[] seed) throws CryptoException
	{
		super("SHA512", seed);
	}
}
