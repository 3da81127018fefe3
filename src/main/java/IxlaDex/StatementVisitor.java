package IxlaDex;

/**
 * Walks over statements; a statement hands itself to one through accept. The rewrite passes
 * (ChainedVisitor) visit a statement given the function table and the visitor that runs them.
 */
public interface StatementVisitor {
    /**
     * Any exception a visitor throws can pass out through accept, which declares Exception.
     */
    void visit(SqlStatement statement, FunctionTable functions, QueryVisitor visitor) throws Exception;
}
