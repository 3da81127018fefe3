package IxlaDex;

import java.util.List;

/**
 * A rewrite of a whole statement, applied when it matches the statement (by default, when the
 * statement is a query). Problems go to errors instead of being thrown.
 */
public abstract class RewriteRule {
    protected final RuleType kind;
    protected final QueryContext context;
    /**
     * The shared list that rules add their failures to instead of throwing them.
     */
    protected final List<Exception> errors;

    protected RewriteRule(RuleType kind, QueryContext context, List<Exception> errors) {
        this.kind = kind;
        this.context = context;
        this.errors = errors;
    }

    public abstract void apply(SqlStatement statement, NodeMapper mapper);

    /**
     * Subclasses may narrow this test; by default it is the same as isTarget.
     */
    protected boolean matches(SqlStatement statement) {
        return isTarget(statement);
    }

    protected boolean isTarget(SqlStatement statement) {
        return statement instanceof SelectStatement;
    }

    /**
     * Applies the rule if it matches the statement.
     */
    public void run(SqlStatement statement, NodeMapper mapper) {
        if (matches(statement)) apply(statement, mapper);
    }
}
