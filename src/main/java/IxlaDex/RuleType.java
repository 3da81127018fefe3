package IxlaDex;

/**
 * The kinds of rewrite rules (RewriteRule, ClauseRewriter).
 */
public enum RuleType {
    /**
     * Each constant names one kind of rewrite that RewriteRule and ClauseRewriter tell apart.
     */
    ExpandAsterisk,
    OperationExpression,
    ReplaceCaseWithNotIn,
    FormulaAlias
}
