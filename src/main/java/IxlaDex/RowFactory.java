package IxlaDex;

/**
 * Makes the rows that builders fill.
 */
final class RowFactory {
    private RowFactory() {
    }

    /**
     * Each call gives a new row, so no two builders fill the same one.
     */
    static DataRow create() {
        return new DataRow();
    }
}
