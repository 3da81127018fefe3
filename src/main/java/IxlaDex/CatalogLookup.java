package IxlaDex;

/**
 * Finds names in the catalog a statement runs against.
 */
public interface CatalogLookup {

    /**
     * The full name of the object the given name stands for, or null when there is none.
     */
    QualifiedName lookup(QualifiedName name) throws Exception;
}
