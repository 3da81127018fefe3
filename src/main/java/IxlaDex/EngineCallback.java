package IxlaDex;

/**
 * Events an outside engine raises on the wrapper that drives it. The wrappers take different
 * subsets (DigestWrapper the fire* pair, DelegatingCallbackHandler the fourteen network-client
 * events, ForwardingListener the five conversion events), so each event does nothing unless the
 * implementer overrides it.
 */
public interface EngineCallback {
    default void fireMessage(int code, String text) {
    }

    default void fireProgress(long position, int percent) {
    }

    default void onMessage(int code, String text) {
    }

    default void onNamedMessage(String name, int code, String text) {
    }

    default void onWarning(int code, String text) {
    }

    default void onStatus(int status) {
    }

    default void onError(int code, String text) {
    }

    default void onProperty(String name, String value) {
    }

    default void onDetailedMessage(int code, String text, String detail) {
    }

    /**
     * accept is an array the implementer writes the answer into, as accept[0]. The default leaves
     * it untouched, so the caller's initial value stands.
     */
    default void onConfirm(String text, boolean[] accept) {
    }

    default void onLogin(String host, String user, String password, String domain, String scheme, boolean retry) {
    }

    /**
     * accept works as in onConfirm: the implementer sets accept[0] to answer, and the default
     * leaves the caller's value.
     */
    default void onCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept) {
    }

    default void onText(String text) {
    }

    default void onCode(int code) {
    }

    default void onNamedWarning(String name, int code, String text) {
    }

    default void onData(int kind, long offset, int length, byte[] data) {
    }

    default void onStatus(int status, String process) {
    }

    default void onDetail(int status, String process, String message) {
    }

    default void onProgress(int status, String process, int progress, String message, boolean allowCancel) {
    }

    /**
     * eventLocks is an array, so an implementer can write values back to the caller through it.
     */
    default void onData(String outputName, int length, byte[] data, String position, String selectedRows, String eventId, boolean[] eventLocks) {
    }

    default void onItem(String itemName, int key, String value) {
    }
}
