/*
 * Rewrite rule of type ReplaceCaseWithNotIn. On a statement that isTarget accepts, it wraps the
 * statement in a QueryStatement and runs CaseRewriter on it, adding any exception to the inherited
 * errors list instead of throwing.
 */
package IxlaDex;

import java.util.List;

final class CaseRewriteRule extends RewriteRule {
    public CaseRewriteRule(QueryContext context, List<Exception> errorLog) {
        super(RuleType.ReplaceCaseWithNotIn, context, errorLog);
    }

    @Override
    public void apply(SqlStatement n, NodeMapper mapper) {
        QueryStatement query = new QueryStatement(n);
        try {
            (new CaseRewriter()).rewrite(query);
        } catch(Exception ex) {
            errors.add(ex);
        }
    }

    @Override
    protected boolean matches(SqlStatement n) {
        return isTarget(n);
    }
}
