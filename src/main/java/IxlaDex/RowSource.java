package IxlaDex;

/**
 * Source of rows that can be checked one by one.
 */
public interface RowSource {
    /**
     * Number of rows available.
     */
    int count();
    ResultTable getResult();
    /**
     * Check if a row matches
     * @param row Row to check for a match
     * @return whether the row is a match
     */
    boolean matches(Row row);
}
