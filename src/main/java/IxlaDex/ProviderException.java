package IxlaDex;

/**
 * A provider that cannot make the algorithm asked for.
 */
public class ProviderException extends Exception {
    /**
     * The only constructor, so no cause is ever chained.
     */
    public ProviderException(String message) {
        super(message);
    }
}
