package IxlaDex;

/**
 * The texts of messages. The driver ships them in English only, so a text is its own message;
 * format fills {0}, {1}, ... with the arguments.
 */
public final class Messages {

    private Messages() {
    }

    /**
     * There is no lookup table, so the text comes back unchanged.
     */
    public static String get(String text) {
        return text;
    }

    /**
     * With the {0} filling the class describes, format("Table {0} not found", "t") gives "Table t
     * not found".
     */
    public static String format(String text, Object... args) {
        return SystemSettings.format(get(text), args);
    }
}
