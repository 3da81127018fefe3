/*
 * Collects named values and turns them into a DataRow of strings; build then empties the builder
 * so it can be reused.
 */
package IxlaDex;

import java.util.Enumeration;
import java.util.HashMap;

class RecordBuilder {

    private final HashMap<String, Object> values = new HashMap<>();

    protected RecordBuilder() {
    }

    public RecordBuilder put(String name, Object value) throws Exception {
        // A repeated name replaces the earlier value.
        this.values.put(name, value);
        return this;
    }

    public DataRow build() throws Exception {
        Enumeration fields = SystemSettings.keys(this.values);
        DataRow row = RowFactory.create();

        while (fields.hasMoreElements()) {
            String key = (String) fields.nextElement();
            Object value = this.values.get(key);

            // Strings go in as they are, other values through toString, and null values are left
            // out of the row.
            if (value instanceof String) {
                row.setValue(key, (String) value);
                continue;
            }

            if (value != null) {
                row.setValue(key, value.toString());
            }
        }

        this.values.clear();
        return row;
    }
}
