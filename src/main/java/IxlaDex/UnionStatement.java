package IxlaDex;

/**
 * left UNION [ALL] right, with the ORDER BY, LIMIT and OFFSET that follow the last branch. Its
 * columns are those of the left branch.
 */
public class UnionStatement extends SelectStatement {
    private final SelectStatement left;
    private final SelectStatement right;
    private final boolean all;

    public UnionStatement(StatementContext parent, SelectStatement left, SelectStatement right, boolean all) {
        super(parent);
        this.left = left;
        this.right = right;
        this.all = all;
    }

    public SelectStatement getLeft() {
        return left;
    }

    public SelectStatement getRight() {
        return right;
    }

    public boolean isAll() {
        return all;
    }

    @Override
    public ItemList<SelectItem> getSelectItems() {
        // Column names and their count come from the left branch only; the right branch is never
        // consulted here.
        return left.getSelectItems();
    }

    @Override
    public String getTableName() {
        // The table name is also the left branch's.
        return left.getTableName();
    }

    /**
     * A branch in parentheses when it has clauses of its own that would otherwise read as the
     * union's, or when it is a union on the right.
     */
    private static String branch(SelectStatement s, boolean isRight) {
        // A branch's own ORDER BY or LIMIT would otherwise attach to the whole union when written
        // out. A union on the right is also parenthesised: left "a UNION b" and right "c UNION d"
        // are written as a UNION b UNION (c UNION d).
        boolean own = !s.orderAndLimitText().isEmpty() || (isRight && s instanceof UnionStatement);
        return own ? "(" + s + ")" : s.toString();
    }

    @Override
    public String toString() {
        // The union's own ORDER BY, LIMIT and OFFSET follow both branches, so they apply to the
        // combined rows.
        return branch(left, false) + (all ? " UNION ALL " : " UNION ") + branch(right, true) + orderAndLimitText();
    }
}
