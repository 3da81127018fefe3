/*
 * Declares callbacks that take a keyed string and a length with a count.
 */
package IxlaDex;

public interface IntValueSink {
    void putString(int key, String value);
    void putLong(long blobLength, int dataRead);
}
