package IxlaDex;

/**
 * A value or condition in the syntax tree.
 */
public abstract class Expression extends SqlNode {

    /**
     * How tightly the expression binds when printed: 1 OR, 2 AND, 3 NOT, 4 comparisons, 5 + - ||,
     * 6 * / %, 9 everything that needs no parentheses.
     */
    int precedence() {
        // Leaves bind tightest, so wrap never puts them in parentheses.
        return 9;
    }

    /**
     * The expression as SQL, in parentheses when it binds less tightly than its place needs.
     */
    static String wrap(Expression e, int min) {
        // Equal precedence gets no parentheses. With min 5, a + b (5) stays bare, and a OR b (1)
        // becomes (a OR b).
        return e.precedence() < min ? "(" + e + ")" : String.valueOf(e);
    }
}
