/*
 * Callback interface whose five methods report bytes read, flag arrays, names, entries and moved
 * byte blocks to a listener.
 */
package IxlaDex;

public interface BoolArrayListener
{
    void onFlags(int bytesRead, boolean[] flags);
    void onCode(int bytesRead);
    void onEntry(String formatStr, int bytesRead, int bytesToEnd, String rowType, boolean[] flags);
    void onNames(String[] names, boolean[] flags);
    void onBlock(byte[] bytesToMove, String byteTokenOut, long totalBytesRead, int bytesRead);
}
