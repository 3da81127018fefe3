package IxlaDex;

/**
 * One row that a RowSource tests.
 */
public interface Row {
}
