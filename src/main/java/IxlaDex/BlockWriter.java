/*
 * Declares callbacks that write flag arrays, integer codes, named entries, name lists and raw data
 * blocks.
 */
package IxlaDex;

public interface BlockWriter {
    void writeFlags(int code, boolean[] flags);

    void writeCode(int code);

    void writeEntry(String name, int first, int second, String value, boolean[] flags);

    void writeNames(String[] names, boolean[] flags);

    void writeData(byte[] data, String name, long length, int count);
}
