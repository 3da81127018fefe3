/*
 * Rewrite rule that expands asterisks in a SELECT statement; a new symbol resolver is made for
 * each call, and problems go into the shared errors list.
 */
package IxlaDex;

import java.util.List;

final class ExpandAsteriskRule extends RewriteRule {
   public ExpandAsteriskRule(QueryContext context, List<Exception> exceptionStore) {
      super(RuleType.ExpandAsterisk, context, exceptionStore);
   }

   @Override
   public void apply(SqlStatement node, NodeMapper mapper) {
      // The node must be a SelectStatement, or the cast below fails.
      SymbolResolver symResolver = new SymbolResolver(null, errors, true);
      (new AsteriskExpander(symResolver, errors)).expand((SelectStatement)node, context, mapper);
   }

   @Override
   protected boolean matches(SqlStatement node) {
      return isTarget(node);
   }
}
