/*
 * Lets a rewrite pass sit in a ChainedVisitor chain: visit hands the statement, function table and
 * visitor unchanged to the subclass's rewrite, and its exceptions reach the caller.
 */
package IxlaDex;

import java.util.List;

/**
 * A ChainedVisitor whose step for each statement is rewrite().
 */
public abstract class QueryRewriter extends ChainedVisitor {

    protected QueryRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    public abstract void rewrite(SqlStatement statement, FunctionTable functions, QueryVisitor visitor) throws Exception;

    @Override
    public void visit(SqlStatement statement, FunctionTable functions, QueryVisitor visitor) throws Exception {
        rewrite(statement, functions, visitor);
    }
}
