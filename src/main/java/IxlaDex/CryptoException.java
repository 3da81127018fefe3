package IxlaDex;

/**
 * A failure of a cryptographic operation, such as invalid padding or an unknown algorithm.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        // The message is the only detail kept; there is no cause.
        super(message);
    }
}
