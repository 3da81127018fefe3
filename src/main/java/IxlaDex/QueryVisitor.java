package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the rewrite passes over a statement before it is planned, in the order their code implies:
 * the stars first, because folding a derived table into its query (QueryNormalizer) leaves a star
 * of the outer query as it is; then the chain from folding derived tables to renaming the aliases
 * of subqueries; then IFNULL and CASE, the aliases named in ORDER BY and HAVING, the checks, and
 * last the operations of the select lists as EXPR calls. Before the passes change the items, each
 * item gets its label as its alias, so that its column keeps its name. A rewrite that does not
 * apply is skipped; a fault of the query fails it.
 * As a NodeMapper it applies the expression rules (IfNullToCaseRule) to a node.
 */
public class QueryVisitor implements NodeMapper {
    private final FunctionTable functions;
    private final QueryContext context;
    private final List<ExpressionRewriteRule> expressionRules = new ArrayList<ExpressionRewriteRule>();

    public QueryVisitor(FunctionTable functions, QueryContext context) {
        this.functions = functions;
        this.context = context;
        // IfNullToCaseRule is the only expression rule; map applies it to each node it is given.
        expressionRules.add(new IfNullToCaseRule());
    }

    public void rewrite(SqlStatement statement) throws SchemaException {
        List<Exception> failures = new ArrayList<Exception>();
        // Faults of passes that did not apply are collected here. Only the fatal ones are moved to
        // failures.
        List<Exception> skipped = new ArrayList<Exception>();
        try {
            new ExpandAsteriskRule(context, failures).run(statement, this);
            pinLabels(statement);
            new QueryNormalizer(new ConditionRewriter(new CountRewriteVisitor(new NestedQueryRewriter(
                    new SubqueryAliasRewriter(null, skipped), skipped), skipped), skipped), skipped)
                    .visitSafely(statement, functions, this);
            for (Exception e : skipped) {
                if (ExceptionUtil.isFatal(e)) failures.add(e);
            }
            // The passes after the chain run only when nothing so far has failed.
            if (failures.isEmpty()) {
                Rewriter.rewriteQuery(statement, null, this);
                new CaseRewriteRule(context, failures).run(statement, this);
                new AliasFormulaVisitor(functions, failures).run(statement, this);
                new QueryExecutionRule(context, failures).run(statement, this);
                new ExpressionRewriter().rewrite(statement);
            }
        } catch (Exception e) {
            // Exceptions from any pass are collected alongside the others.
            failures.add(e);
        }
        // Only the first failure is thrown, wrapped; the rest are dropped.
        if (!failures.isEmpty()) throw ExceptionFactory.wrap(failures.get(0));
    }

    @Override
    public Expression map(Expression node) throws Exception {
        for (ExpressionRewriteRule rule : expressionRules) {
            // The rules run in list order, and each sees the node the one before it gave.
            if (rule.canRewrite(node)) node = rule.rewrite(node);
        }
        return node;
    }

    /**
     * Gives each item of the query's select lists (nested queries too) that has no alias its label.
     */
    private static void pinLabels(SqlStatement statement) throws Exception {
        if (!(statement instanceof SelectStatement)) return;
        SelectStatement query = (SelectStatement) statement;
        // A UNION's own list is not pinned, but its nested queries are still visited below.
        if (!(query instanceof UnionStatement)) {
            for (SelectItem item : query.getSelectItems()) {
                // Stars are skipped, and items with an alias keep it.
                if (!item.hasAlias() && !(item instanceof Star)) item.setAlias(item.getLabel());
            }
        }
        for (SelectStatement nested : Rewriter.subqueries(query)) pinLabels(nested);
    }
}
