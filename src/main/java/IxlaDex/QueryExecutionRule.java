/*
 * Rewrite rule for SELECT and UNION statements that runs an expression check over the statement;
 * any exception the check throws is added to errors instead of propagating.
 */
package IxlaDex;

import java.util.List;

public final class QueryExecutionRule extends RewriteRule {
   public QueryExecutionRule(QueryContext context, List<Exception> exceptionStore) {
      super(RuleType.OperationExpression, context, exceptionStore);
   }

   @Override
   public void apply(SqlStatement node, NodeMapper mapper) {
      try {
         ExpressionChecker evaluator = new ExpressionChecker();
         evaluator.check(new ExpressionNode(node));
      } catch (Exception e) {
         errors.add(e);
      }

   }

   @Override
   protected boolean matches(SqlStatement node) {
      return node instanceof SelectStatement || node instanceof UnionStatement;
   }
}
