package IxlaDex;

/**
 * A rewrite of one expression node: canRewrite() says whether it applies, rewrite() gives the
 * node that takes its place.
 */
interface ExpressionRewriteRule {
    /**
     * The node returned takes n's place in the tree; it may throw.
     */
    Expression rewrite(Expression n) throws Exception;

    boolean canRewrite(Expression n);
}
