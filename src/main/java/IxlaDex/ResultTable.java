package IxlaDex;

/**
 * The rows a RowSource gives as its result.
 */
public interface ResultTable {
}
