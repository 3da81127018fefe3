/*
 * Declares the callbacks a request reports through: task start, status and messages keyed by task
 * id, progress, counts, and the tables, binary data, text and updates it returns. The interface
 * holds no state and sets no order of calls.
 */
package IxlaDex;

/**
 * Notices about the progress of a request and the results it reports.
 */
public interface TransferListener {
	void onTaskStart(int taskId, String uri);

	void onProgress(String info, int completed, String total);

	void onTaskStatus(int taskId, String message);

	void onReturned(int returned);

	void onTaskMessage(int taskId, String message);

	void onMessage(String message, String type);

	void onFunction(int rowCount, String funcName, String xpath);

	void onMetadata(String message, boolean[] metadata);

	void onTable(String table, String xpath, String functionPath, String totalTime, String rowCount, boolean isNew);

	void onBinary(byte[] data, String message, String table, String type, boolean[] metadata);

	void onText(String m);

	void onCount(int returned);

	void onUpdate(String rowVersion, int updateCount, String oldKey);
}
