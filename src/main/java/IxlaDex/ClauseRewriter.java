package IxlaDex;

import java.util.List;

/**
 * A rewrite of the clauses of a statement, given the function table; visit() runs it when
 * isApplicable() says the statement has what it rewrites. Problems go to errors instead of being
 * thrown.
 */
public abstract class ClauseRewriter {
    protected final RuleType kind;
    protected final FunctionTable functions;
    protected final List<Exception> errors;

    protected ClauseRewriter(RuleType kind, FunctionTable functions, List<Exception> errors) {
        this.kind = kind;
        this.functions = functions;
        this.errors = errors;
    }

    public abstract void visit(SqlStatement statement, QueryVisitor visitor);

    protected abstract boolean isApplicable(SqlStatement statement);

    /**
     * Visits the statement if the rewrite applies to it.
     */
    public void run(SqlStatement statement, QueryVisitor visitor) {
        // visit runs only after isApplicable, so it may assume the clauses it rewrites are there.
        // Failures are added to the shared errors list.
        if (isApplicable(statement)) visit(statement, visitor);
    }
}
