/*
 * The join kinds, printed by name before JOIN in JoinClause text.
 */
package IxlaDex;

public enum JoinType {
    INNER,
    LEFT,
    RIGHT,
    FULL,
    CROSS
}
