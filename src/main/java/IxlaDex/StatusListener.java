/*
 * Five callbacks for status, detail, progress, data and item events; the interface has no default
 * methods, so each implementer must supply all five.
 */
package IxlaDex;

/**
 * Receives the conversion events that ForwardingListener passes on.
 */
public interface StatusListener {
    void onStatus(int status, String process);

    void onDetail(int status, String process, String message);

    void onProgress(int status, String process, int progress, String message, boolean allowCancel);

    void onData(String outputName, int length, byte[] data, String position, String selectedRows, String eventId, boolean[] eventLocks);

    void onItem(String itemName, int key, String value);
}
