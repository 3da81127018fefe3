package IxlaDex;

/**
 * A statement with an ORDER BY list.
 */
public interface SortClause {
    /**
     * In SQL, the first item is the primary sort key and later ones only break ties.
     */
    ItemList<SortItem> items();
}
