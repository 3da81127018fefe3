package IxlaDex;

import java.util.LinkedHashMap;

/**
 * One row of named string values, kept in the order they were set.
 */
public class DataRow {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    public void setValue(String name, String value) {
        // Setting a name again replaces its value but keeps its first position.
        values.put(name, value);
    }
}
