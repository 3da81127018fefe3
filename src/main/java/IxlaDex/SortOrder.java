/*
 * ORDER BY direction; SortItem.toString adds " DESC" only for Desc.
 */
package IxlaDex;

public enum SortOrder {
    Asc,
    Desc
}
