package IxlaDex;

/**
 * Callback interface for writing values of several shapes.
 */
public interface EventSink {
    void writeString(int index, String value);
    void writeNamed(String name, int count, String value);
    void writeLabel(int length, String label);
    void writeInt(int categoryCount);
    void writeText(int textLength, String text);
    void writeProperty(String key, String valueType);
    void writeTriple(int length, String key, String value);
    void writeFlags(String flagStr, boolean[] stepFlags);
    void writeDetailed(String str1, String str2, String str3, String str4, String str5, boolean result);
    void writeBytes(byte[] data, String str, String algorithm, String str2, boolean[] uniqueFlag);
    void writeName(String name);
    void writeCount(int count);
    void writeAt(String name, int key, String value);
    void writeBlob(int blobType, long blobLength, int dataRead, byte[] blobData);
}
