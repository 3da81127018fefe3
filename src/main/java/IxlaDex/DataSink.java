/*
 * Declares writes of text, key-value pairs, ranges and bytes for an integer entry id, plus
 * flushing and closing an entry.
 */
package IxlaDex;

public interface DataSink extends SinkBase {
    void closeEntry(int entryId);

    void writeText(int entryId, String text);

    void writePair(int entryId, String key, String value);

    void writeRange(int entryId, long offset, long length, int value);

    void flushEntry(int entryId);

    void writeBytes(int entryId, long offset, int limit, byte[] byteData);
}
