/*
 * Sink for progress output. It takes leveled info, warning and error messages, text and notes by
 * category, and records of entries, details, binary data, lists and frames, plus level and mode
 * settings.
 */
package IxlaDex;

public interface ProgressListener
{
	/**
	 * Info and error messages are keyed by a frame number, while warnings carry an int category.
	 */
	void logInfo(int frameNumber, String message);

	void logWarning(int category, String message);

	void setLevel(int level);

	void logError(int frameNumber, String errorMessage);

	void writeText(String category, String text);

	void writeNote(String category, String note);

	void recordEntry(String category, String imageId, String analysis2Id, String messagePrefix);

	void recordDetail(String category, String imageId, String analysis2Id, String messagePrefix, String rectangleAndFeatureData, boolean success);

	void recordBinary(String messagePrefix, String rectangleAndFeatureData, String imageId, byte[] data);

	void recordBytes(byte[] featureDataLength, String rectangleAndFeatureData, String songId, String imageId, boolean[] wannaFeastOnIt);

	void flushText(String contents);

	void setMode(int mode);

	void recordList(String category, String[] imageId, String analysis2Id, boolean[] isEnabled);

	void recordFrame(int frameType, long packetNumber, int packetDataLength, byte[] packetData);

}
