package IxlaDex;

/**
 * The expressions of a statement, as one node to check (see ExpressionChecker).
 */
public class ExpressionNode {
    private final SqlStatement statement;

    /**
     * The statement is held as given, not copied, so later changes to it show through this node.
     */
    public ExpressionNode(SqlStatement statement) {
        this.statement = statement;
    }

    public SqlStatement getStatement() {
        return statement;
    }
}
