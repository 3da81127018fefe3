package IxlaDex;

/**
 * A rewrite pass over a statement, given the function table and the visitor that runs the passes.
 */
public interface StatementVisitor {
    void visit(SqlStatement statement, FunctionTable functions, QueryVisitor visitor) throws Exception;
}
