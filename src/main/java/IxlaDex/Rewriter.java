package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Rewrites of the syntax tree: an expression or query rebuilt through node mappers, two
 * conditions joined by AND, a join added to or replaced in a FROM chain, and the queries nested
 * in a SELECT.
 */
final class Rewriter {

    private Rewriter() {
    }

    /**
     * The expression with its nodes mapped. before is asked first for each node (top down), and a
     * node it replaces is taken as it is; after maps each node once its parts are rewritten (bottom
     * up). Either may be null. A node whose parts do not change is kept, so an unchanged
     * expression comes back as the same object. Queries nested in the expression are not entered.
     */
    static Expression rewrite(Expression e, NodeMapper before, NodeMapper after) throws Exception {
        // A missing part stays null, so callers need not check for optional clauses.
        if (e == null) return null;
        if (before != null) {
            Expression mapped = before.map(e);
            // The test is by identity, not equals. When before returns the same node, the walk
            // goes on into its parts. Any other result is taken as it is: its parts are not
            // rewritten and after never sees it.
            if (mapped != e) return mapped;
        }
        Expression result = rewriteParts(e, before, after);
        // after sees the node with its parts already rewritten.
        return after != null ? after.map(result) : result;
    }

    private static Expression rewriteParts(Expression e, NodeMapper before, NodeMapper after) throws Exception {
        if (e instanceof FunctionCall) {
            FunctionCall f = (FunctionCall) e;
            ItemList<Expression> args = rewriteList(f.getArguments(), before, after);
            // A new call is built only when an argument changed, and it keeps the name, alias and
            // qualifier.
            return args == f.getArguments() ? f : new FunctionCall(f.getName(), f.getAlias(), args, f.getQualifier());
        }
        if (e instanceof ExpressionColumn) {
            ExpressionColumn c = (ExpressionColumn) e;
            Expression x = rewrite(c.getExpression(), before, after);
            return x == c.getExpression() ? c : new ExpressionColumn(c.getAlias(), x);
        }
        if (e instanceof BinaryExpression) {
            BinaryExpression b = (BinaryExpression) e;
            Expression l = rewrite(b.getLeft(), before, after);
            Expression r = rewrite(b.getRight(), before, after);
            return l == b.getLeft() && r == b.getRight() ? b : new BinaryExpression(l, b.getOperator(), r);
        }
        if (e instanceof ComparisonCondition) {
            ComparisonCondition c = (ComparisonCondition) e;
            Expression l = rewrite(c.getLeft(), before, after);
            Expression r = rewrite(c.getRight(), before, after);
            if (l == c.getLeft() && r == c.getRight()) return c;
            // Subclasses are rebuilt as the same subclass, with their NOT form read back from the
            // operator.
            if (c instanceof LikeExpression) return new LikeExpression(l, c.getOperator() == ComparisonOperator.NOT_LIKE, r);
            // The mappers must keep the right side of an IN as a SqlSequence, because of this
            // cast.
            if (c instanceof InListCondition) return new InListCondition(l, c.getOperator() == ComparisonOperator.NOT_IN, (SqlSequence) r);
            return new ComparisonCondition(l, c.getOperator(), r);
        }
        if (e instanceof LogicalExpression) {
            LogicalExpression c = (LogicalExpression) e;
            Expression l = rewrite(c.getLeft(), before, after);
            Expression r = rewrite(c.getRight(), before, after);
            return l == c.getLeft() && r == c.getRight() ? c : new LogicalExpression(l, c.getOperator(), r);
        }
        if (e instanceof NotCondition) {
            Expression inner = rewrite(((NotCondition) e).getInner(), before, after);
            return inner == ((NotCondition) e).getInner() ? e : new NotCondition(inner);
        }
        if (e instanceof RangeExpression) {
            RangeExpression r = (RangeExpression) e;
            Expression x = rewrite(r.getExpression(), before, after);
            Expression low = rewrite(r.getLow(), before, after);
            Expression high = rewrite(r.getHigh(), before, after);
            return x == r.getExpression() && low == r.getLow() && high == r.getHigh() ? r : new RangeExpression(x, low, high, r.isNot());
        }
        if (e instanceof ParenthesisExpression) {
            Expression inner = rewrite(((ParenthesisExpression) e).getInner(), before, after);
            return inner == ((ParenthesisExpression) e).getInner() ? e : new ParenthesisExpression(inner);
        }
        if (e instanceof SqlSequence) {
            ItemList<Expression> items = rewriteList(((SqlSequence) e).getItems(), before, after);
            return items == ((SqlSequence) e).getItems() ? e : new SqlSequence(items);
        }
        // Any other node, a subquery among them, comes back as it is, so nested queries are never
        // entered.
        return e;
    }

    /**
     * The list with each item rewritten (null items, such as the operand of a CASE without one,
     * stay); the same list when no item changed.
     */
    private static ItemList<Expression> rewriteList(ItemList<Expression> list, NodeMapper before, NodeMapper after) throws Exception {
        // The new list is always built and thrown away when nothing changed.
        ItemList<Expression> result = new ItemList<Expression>();
        boolean changed = false;
        for (Expression item : list) {
            Expression r = rewrite(item, before, after);
            // The test is by identity, because rewrite returns unchanged nodes as the same object.
            changed |= r != item;
            result.add(r);
        }
        return changed ? result : list;
    }

    /**
     * left AND right; either may be null.
     */
    static Expression rewrite(Condition left, Expression right) {
        // With both sides null, the result is null.
        if (left == null) return right;
        if (right == null) return left;
        return new LogicalExpression(left, LogicalOperator.And, right);
    }

    /**
     * head with next joined after the last source of its chain. The join's sides are named by the
     * aliases, the right one first.
     */
    static TableSource rewrite(TableSource head, TableSource next, JoinType type, String rightAlias, String leftAlias, Condition condition) {
        // Walks to the end of the chain: for a joined to b, next is joined after b.
        TableSource last = head;
        while (last.getJoin() != null) last = last.getJoin().getTable();
        // JoinClause takes the left alias before the right one, the reverse order of this method's
        // parameters.
        last.setJoin(new JoinClause(type, next, condition, leftAlias, rightAlias));
        return head;
    }

    /**
     * head with the join old in its chain replaced by replacement.
     */
    static TableSource rewrite(TableSource head, JoinClause old, JoinClause replacement) {
        // Only the first match is replaced. When old is not in the chain, head comes back
        // unchanged.
        for (TableSource s = head; s != null && s.getJoin() != null; s = s.getJoin().getTable()) {
            if (s.getJoin() == old) {
                s.setJoin(replacement);
                break;
            }
        }
        return head;
    }

    /**
     * Rewrites, as rewrite(Expression, ...) does, every expression of a query (select list, join
     * conditions, WHERE, GROUP BY, HAVING, ORDER BY) and of the queries nested in it. A statement
     * that is no query stays.
     */
    static void rewriteQuery(SqlStatement statement, NodeMapper before, NodeMapper after) throws Exception {
        if (!(statement instanceof SelectStatement)) return;
        SelectStatement query = (SelectStatement) statement;
        rewriteClauses(query, before, after);
        // Nested queries are handled after the outer clauses, and they are found in the already
        // rewritten query.
        for (SelectStatement nested : subqueries(query)) rewriteQuery(nested, before, after);
    }

    /**
     * Rewrites the expressions of the query's own clauses; those of its nested queries stay. Of a
     * UNION, whose columns are those of its branches, only the ORDER BY is its own.
     */
    static void rewriteClauses(SelectStatement query, NodeMapper before, NodeMapper after) throws Exception {
        if (!(query instanceof UnionStatement)) {
            ItemList<SelectItem> items = query.getSelectItems();
            for (int i = 0; i < items.size(); i++) {
                SelectItem item = items.get(i);
                Expression e = rewrite(item, before, after);
                // A select item mapped to a plain expression is wrapped, so it keeps the item's
                // alias.
                if (e != item) items.set(i, e instanceof SelectItem ? (SelectItem) e : new ExpressionColumn(item.getAlias(), e));
            }
            for (TableSource t = query.getFrom(); t != null && t.getJoin() != null; t = t.getJoin().getTable()) {
                JoinClause join = t.getJoin();
                Expression on = rewrite(join.getCondition(), before, after);
                if (on != join.getCondition()) {
                    // The join is rebuilt rather than changed in place, keeping its type, table
                    // and aliases.
                    t.setJoin(new JoinClause(join.getType(), join.getTable(), (Condition) on, join.getLeftAlias(), join.getRightAlias()));
                }
            }
            // The mappers must keep the WHERE and HAVING conditions as Conditions, because of
            // these casts.
            query.setWhere((Condition) rewrite(query.getWhere(), before, after));
            ItemList<Expression> groupBy = query.getGroupBy();
            // Each GROUP BY entry is set back even when it is unchanged.
            for (int i = 0; i < groupBy.size(); i++) groupBy.set(i, rewrite(groupBy.get(i), before, after));
            query.setHaving((Condition) rewrite(query.getHaving(), before, after));
        }
        ItemList<SortItem> orderBy = query.getOrderBy();
        for (int i = 0; i < orderBy.size(); i++) {
            SortItem item = orderBy.get(i);
            Expression e = rewrite(item.getExpression(), before, after);
            // The sort direction is kept.
            if (e != item.getExpression()) orderBy.set(i, new SortItem(e, item.order()));
        }
    }

    /**
     * True when the expression or one of its parts (outside nested queries) passes the test.
     */
    static boolean contains(Expression e, java.util.function.Predicate<Expression> test) {
        final boolean[] found = {false};
        try {
            // after returns every node as it is, so rewrite serves only as a bottom-up walk here.
            rewrite(e, null, node -> {
                // Every node is still tested after a match, because the walk does not stop early.
                found[0] |= test.test(node);
                return node;
            });
        } catch (Exception ex) {
            // the mapper above throws nothing
            throw new IllegalStateException(ex);
        }
        return found[0];
    }

    /**
     * The queries nested directly in a query: the branches of a UNION; else the derived tables of
     * its FROM and the subqueries in its expressions.
     */
    static List<SelectStatement> subqueries(SelectStatement query) throws Exception {
        final List<SelectStatement> found = new ArrayList<SelectStatement>();
        if (query instanceof UnionStatement) {
            found.add(((UnionStatement) query).getLeft());
            found.add(((UnionStatement) query).getRight());
            return found;
        }
        for (TableSource t : query.getFromList()) {
            // Derived tables are taken from the FROM list.
            if (t.getStatement() != null) found.add(t.getStatement());
        }
        // This walk changes nothing and collects each subquery met in the clauses. rewrite does
        // not enter subqueries, so only those nested directly are found.
        rewriteClauses(query, null, node -> {
            if (node instanceof SubqueryExpression) found.add(((SubqueryExpression) node).getQuery());
            return node;
        });
        return found;
    }
}
