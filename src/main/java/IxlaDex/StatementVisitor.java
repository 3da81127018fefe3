package IxlaDex;

/**
 * Walks over statements; a statement hands itself to one through accept.
 */
public interface StatementVisitor {
}
