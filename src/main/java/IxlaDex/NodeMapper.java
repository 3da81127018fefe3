package IxlaDex;

/**
 * Gives the node that takes the place of an expression node when a tree is rewritten (see
 * Rewriter); the node itself when it stays.
 */
public interface NodeMapper {
    Expression map(Expression node) throws Exception;
}
