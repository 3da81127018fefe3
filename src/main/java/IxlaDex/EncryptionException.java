package IxlaDex;

/**
 * An unchecked failure while encrypting a stream, with its error code.
 */
public class EncryptionException extends CodedException {
    /**
     * The code is kept by CodedException beside the message.
     */
    public EncryptionException(int code, String message) {
        super(code, message);
    }
}
