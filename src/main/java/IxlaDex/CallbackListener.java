/*
 * Declares one void callback per kind of event, each taking the event's data as plain arguments
 * rather than as an event object. Since every method returns nothing, a listener cannot hand a
 * result back to the raiser. All methods but onBinary, onRaw and onStatement lead with a name
 * string.
 */
package IxlaDex;

/**
 * Events of the Evaluator, raised on CallbackForwarder and passed on to its listener.
 */
public interface CallbackListener {
    void onColumn(String name, String caption, String stringVal, int length, int[] funcList, boolean[] types, int[] args, String[] formats);

    void onColumns(String name, String dataset, String col, String type, String size, boolean[] quote, String[] formats, boolean[] isNullable, int[] ids, String[] updFuncs);

    void onValue(String name, String value, int code);

    void onUpdateCount(String name, int updateCount, String totalTime);

    void onFlags(String name, int code, boolean[] args);

    /**
     * Takes the same arguments as onWarning: a name, a code and a message.
     */
    void onNotice(String name, int code, String message);

    void onProcedure(String name, String catalog, String schema, String procedure, String column, String type, int code, String size, String[] values, String text, int count);

    void onParameter(String name, int code, String catalog, String schema, String procedure, String column, String type, int count, String size, long length, String text, boolean[] flags);

    void onWarning(String name, int code, String message);

    /**
     * Takes the same first three arguments as onUpdateCount, followed by an id string.
     */
    void onKeyUpdate(String name, int updateCount, String totalTime, String id);

    void onBinary(String quote, int updateCount, byte[] data, int indType, String text);

    /**
     * Carries a single string and nothing else.
     */
    void onRaw(String raw);

    void onBlob(String name, byte[] data, String col, String type, String size, boolean[] flags);

    void onStatement(String sql, String first, String second, int[] list1, String[] list2, String[] list3, String[] list4);

    void onPair(String name, String value);

    void onFunctions(String name, int code, String[] funcNames, String col, String type, String size, String dataset);

    void onRow(String name, int code, String col, String type, String size, String dataset, String srcTable, long rows, byte[] indicators);
}
