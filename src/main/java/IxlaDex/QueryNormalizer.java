/*
 * Flattens derived tables in a SELECT into the outer query. visit first runs a SubqueryVisitor.
 * Then, for the main FROM source and for each derived source joined to it, checkNormalizable
 * decides whether a merge is allowed and rewriteSource does it. rewriteSource moves the inner
 * query's conditions, join items, GROUP BY, limit and offset into a NormalizationState read from
 * the outer query, and returns the source that replaces the derived one. At the end every state
 * field is written back to the select. A refused main source throws, while a refused joined source
 * is recorded in the error list and skipped.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.List;

final class QueryNormalizer extends ChainedVisitor {
    public QueryNormalizer(ChainedVisitor parent, List<Exception> issues) {
        super(parent, issues);
    }

    @Override
    public void visit(SqlStatement statement, FunctionTable functions, QueryVisitor queryVisitor) throws Exception {
        if (!(statement instanceof SelectStatement)) {
            return;
        }
        // A union is not rewritten itself; only its left and right statements are visited.
        if (statement instanceof UnionStatement) {
            this.visit(((UnionStatement) statement).getLeft(), functions, queryVisitor);
            this.visit(((UnionStatement) statement).getRight(), functions, queryVisitor);
            return;
        }
        SelectStatement select = (SelectStatement) statement;
        // The SubqueryVisitor runs over the whole select before the FROM source is examined, and
        // it reports into this visitor's error list.
        SubqueryVisitor visitor = new SubqueryVisitor(this, super.errors, functions, queryVisitor);
        visitor.apply(select);
        TableSource q = select.getQuery();
        // A select with no FROM source, or whose source has a parent reference, is left as it is.
        if (null == q) {
            return;
        }
        if (q.getParentRef() != null) {
            return;
        }
        // Captured once before any merge. Each rewriteSource call below updates it in place, so
        // merges from the main source and from every joined source accumulate, and the writes at
        // the end apply them all together.
        NormalizationState residual = NormalizationState.fromQuery(select);
        if (q.isDerived()) {
            // Not caught here, so a main derived source that cannot be merged ends the whole visit
            // with an exception.
            checkNormalizable(select, q.getJoin(), q.getStatement(), null);
            // An inner query without its own FROM source gets the NO_TABLE_QUERY_TABLE source, so
            // rewriteSource has a source to return in its place.
            if (q.getStatement().getQuery() == null) {
                q.getStatement().setQuery(TableSource.named("NO_TABLE_QUERY_TABLE").build());
            }
            TableSource source = rewriteSource(residual, q.getStatement(), q.getAlias());
            if (q.hasJoins()) {
                // Built from the inner statement under the derived table's alias; every join
                // condition in the chain below is passed through it.
                final AliasReplacer table = new AliasReplacer(
                    new TableSource.Builder(q.getStatement())
                        .alias(q.getAlias())
                        .build()
                );
                // The derived table's own join chain is reattached to the replacement source,
                // starting from its first join.
                q = Rewriter.rewrite(source, q.getJoin().getNext(), q.getJoin().getType(), q.getJoin().getRightAlias(), q.getJoin().getLeftAlias(), q.getJoin().getCondition());
                TableSource j = q;
                // j follows the original join chain through getNext, while q is replaced after
                // each step by a copy whose join carries the rewritten condition.
                while (j.hasJoins()) {
                    JoinClause join = j.getJoin();
                    Condition condition = (Condition) Rewriter.rewrite(join.getCondition(), null, table);
                    q = Rewriter.rewrite(
                        q,
                        join,
                        new JoinClause(join.getType(), join.getNext(), condition, join.getLeftAlias(), join.getRightAlias())
                    );
                    j = join.getNext();
                }
            } else {
                q = source;
            }
        }
        TableSource i = q;
        while (i.hasJoins()) {
            JoinClause join = i.getJoin();
            // i advances before the checks, so a skipped or refused join still moves the walk
            // forward.
            i = join.getNext();
            // Joined sources that are not derived, are aggregates, or already have a from clause
            // are left alone.
            if (!i.isDerived() || join.getNext().getStatement().isAggregate() || join.getNext().getStatement().getFromClause() != null) {
                continue;
            }
            try {
                checkNormalizable(select, join, join.getNext().getStatement(), null);
            } catch (Exception ex) {
                // A refused joined source is recorded and kept as it is, and the walk continues
                // with the next join.
                super.errors.add(ex);
                continue;
            }
            // Merged into the same residual state as the main source, so the WHERE, GROUP BY and
            // limits of joined subqueries also end up on the outer select.
            TableSource source = rewriteSource(residual, i.getStatement(), join.getNext().getAlias());
            if (i.hasJoins()) {
                source = Rewriter.rewrite(source, i.getJoin().getNext(), i.getJoin().getType(), i.getJoin().getRightAlias(), i.getJoin().getLeftAlias(), i.getJoin().getCondition());
            }
            AliasReplacer table = new AliasReplacer(
                new TableSource.Builder(i.getStatement())
                    .alias(i.getAlias())
                    .build()
            );
            Condition condition = (Condition) Rewriter.rewrite(join.getCondition(), null, table);
            // The join now points at the replacement source, with its condition rewritten through
            // the AliasReplacer built from the derived source.
            q = Rewriter.rewrite(q, join, new JoinClause(join.getType(), source, condition, join.getLeftAlias(), join.getRightAlias()));
            // Continuing from the replacement source makes the loop walk the joins that were
            // reattached to it.
            i = source;
        }
        // Every field is written back even if nothing was merged; in that case each still holds
        // what fromQuery read from this select.
        select.setQuery(q);
        select.setSelectItems(residual.selectItems);
        select.setWhere(residual.whereClause);
        select.setFromClause(residual.fromClause);
        select.setJoinItems(residual.joinItems);
        select.setGroupBy(residual.groupItems);
        select.setLimit(residual.limitExpr);
        select.setOffset(residual.offsetExpr);
    }

    /**
     * Folds the inner query rhs, seen under alias name, into the outer state lhs and returns the
     * source that replaces the derived table. The outer parts go through an AliasReplacer and the
     * inner parts through a ColumnRewriter before the two are combined. Inner join items and GROUP
     * BY entries are appended after the outer ones: outer GROUP BY a with inner GROUP BY b gives
     * a, b.
     */
    private TableSource rewriteSource(NormalizationState lhs, SelectStatement rhs, String name) throws Exception {
        // When the inner select list aggregates, the outer fromClause is passed with whereClause
        // to the two-argument Rewriter.rewrite. Its result becomes whereClause, and fromClause is
        // cleared.
        if (SqlUtils.isAggregate(rhs.getSelectItems())) {
            lhs.whereClause = (Condition) Rewriter.rewrite(lhs.whereClause, lhs.fromClause);
            lhs.fromClause = null;
        }
        int selectItemCount = lhs.selectItems.size();
        AliasReplacer table = new AliasReplacer(new TableSource.Builder(rhs).alias(name).build());
        for (int i = 0; i < selectItemCount; ++i) {
            SelectItem item = lhs.selectItems.get(i);
            if (!(item instanceof Star)) {
                // Only unqualified items and items qualified by the derived alias, compared
                // without case, are rewritten; with alias d, d.x and x change but t.y is kept.
                // Star items are never rewritten.
                if (item.getTable() == null || SystemSettings.equalsIgnoreCase(item.getTable().getName(), name)) {
                    item = (SelectItem) Rewriter.rewrite(item, null, table);
                    lhs.selectItems.set(i, item);
                }
            }
        }
        ColumnRewriter columnValueReplacer = new ColumnRewriter(new TableSource.Builder(rhs).alias(name).build());
        // The outer condition is rewritten before the inner one is combined with it, so the inner
        // condition passes only through the ColumnRewriter.
        lhs.fromClause = (Condition) Rewriter.rewrite(lhs.fromClause, null, table);
        lhs.fromClause = (Condition) Rewriter.rewrite(lhs.fromClause, Rewriter.rewrite(rhs.getFromClause(), null, columnValueReplacer));
        lhs.whereClause = (Condition) Rewriter.rewrite(lhs.whereClause, null, table);
        lhs.whereClause = (Condition) Rewriter.rewrite(lhs.whereClause, Rewriter.rewrite(rhs.getWhere(), null, columnValueReplacer));
        for (int j = 0; j < lhs.joinItems.size(); ++j) {
            JoinItem oldJoinItem = lhs.joinItems.get(j);
            Expression oldExpression = oldJoinItem.getExpression();
            SelectItem newExpression = (SelectItem) Rewriter.rewrite(oldExpression, null, table);
            // Identity comparison: an item is replaced only when the rewrite returned a new
            // object, and an aliased result is rebuilt with alias(alias, false).
            if (newExpression != oldExpression) {
                if (newExpression.isAliased()) {
                    newExpression = new SelectItemBuilder().from(newExpression).alias(newExpression.getAlias(), false).build();
                }
                final JoinItem newJoinItem = new JoinItem(newExpression, oldJoinItem.getJoinKind(), oldJoinItem.getCondition(), oldJoinItem.getAliasRef());
                lhs.joinItems.set(j, newJoinItem);
            }
        }
        for (int j = 0; j < rhs.getJoinItems().size(); ++j) {
            JoinItem oldJoinItem = rhs.getJoinItems().get(j);
            Expression newExpression2 = Rewriter.rewrite(oldJoinItem.getExpression(), null, columnValueReplacer);
            if (newExpression2 != oldJoinItem.getExpression()) {
                oldJoinItem = new JoinItem(newExpression2, oldJoinItem.getJoinKind(), oldJoinItem.getCondition(), oldJoinItem.getAliasRef());
            }
            lhs.joinItems.add(oldJoinItem);
        }
        for (int j = 0; j < lhs.groupItems.size(); ++j) {
            Expression oldItem = lhs.groupItems.get(j);
            Expression newItem = Rewriter.rewrite(oldItem, null, table);
            if (newItem != oldItem) {
                if (newItem instanceof SelectItem && ((SelectItem) newItem).isAliased()) {
                    newItem = new SelectItemBuilder().from((SelectItem) newItem).alias(((SelectItem) newItem).getAlias(), false).build();
                }
                lhs.groupItems.set(j, newItem);
            }
        }
        for (Expression expression : rhs.getGroupBy()) {
            lhs.groupItems.add(Rewriter.rewrite(expression, null, columnValueReplacer));
        }
        // A limit or offset on the inner query replaces the outer one; when the inner query has
        // none, the outer value stays.
        if (rhs.getLimit() != null) {
            lhs.limitExpr = rhs.getLimit();
        }
        if (rhs.getOffset() != null) {
            lhs.offsetExpr = rhs.getOffset();
        }
        // When the inner query has tables or a HAVING, its own source is returned unchanged;
        // otherwise a copy of it is built under the derived alias with no join.
        if (rhs.getTables().size() > 0 || rhs.hasHaving()) {
            return rhs.getQuery();
        }
        return TableSource.from(rhs.getQuery()).alias(name).join(null).build();
    }

    /**
     * True only when all of these hold. First, the outer query has no tables, or the inner query
     * has neither fromClause nor WHERE. The inner select list has no Star. No inner item refers to
     * a sibling alias while the outer query groups. The range rule below does not block. Example:
     * inner SELECT price AS p, p * 2 under an outer GROUP BY gives false.
     */
    private static boolean canNormalize(SelectStatement main, SelectStatement sub, boolean outerNotGrouped) {
        boolean wildName = false;
        boolean hasNestedAggregate = false;
        boolean rangeBlocks = false;
        SelectStatement subBase = sub;
        for (SelectItem item : subBase.getSelectItems()) {
            if (item instanceof Star) {
                wildName = true;
                break;
            }
        }
        if (hasAliasedColumn(subBase.getSelectItems()) && main.getGroupBy().size() > 0) {
            hasNestedAggregate = true;
        }
        boolean hasRange = true;
        if (subBase.getLimit() == null && subBase.getOffset() == null) {
            hasRange = false;
        }
        // A limit or offset on the subquery blocks merging when the outer query aggregates or when
        // outerNotGrouped is false.
        if (hasRange && (main.isAggregate() || !outerNotGrouped)) {
            rangeBlocks = true;
        }
        return (main.getTables().size() == 0 || (subBase.getFromClause() == null && subBase.getWhere() == null)) && !rangeBlocks && !wildName && !hasNestedAggregate;
    }

    /**
     * True as soon as one item is a FunctionCall with a non-null parameter; an empty list gives
     * false.
     */
    private static boolean hasFunctionColumn(ItemList<SelectItem> items) {
        for (SelectItem sqi : items) {
            if (sqi instanceof FunctionCall && ((FunctionCall) sqi).getParameter() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Computes one boolean per condition and returns normally only when every term of the final
     * test holds; otherwise it throws an error carrying the outer statement's text. nonJoinable is
     * false only when the inner query has tables and the outer FROM source has joins.
     * hasTooLargeRange is true only when both queries carry a limit or offset.
     */
    private static void checkNormalizable(SelectStatement outerQuery, JoinClause outerJoin, SelectStatement innerQuery, Object scope) throws Exception {
        boolean isSelect = innerQuery instanceof SelectStatement;
        boolean hasNoParentReference = true;
        if (outerQuery.getFromClause() != null) {
            hasNoParentReference = false;
        }
        boolean twoTables = true;
        if (0 != innerQuery.getTables().size()) {
            twoTables = false;
        }
        boolean hasSimpleFrom = true;
        if (outerQuery.getQuery().hasJoins()) {
            hasSimpleFrom = false;
        }
        boolean nonJoinable = true;
        if (!twoTables && !hasSimpleFrom) {
            nonJoinable = false;
        }
        boolean nullSafe = true;
        // A LEFT, RIGHT or FULL outer join blocks the merge when SqlUtils.isNullable reports the
        // inner select list as nullable.
        if (outerJoin != null && (outerJoin.getType() == JoinType.LEFT || outerJoin.getType() == JoinType.RIGHT || outerJoin.getType() == JoinType.FULL) && SqlUtils.isNullable(innerQuery.getSelectItems())) {
            nullSafe = false;
        }
        boolean outerNotGrouped = !SqlUtils.isAggregate(outerQuery.getSelectItems()) && 0 == outerQuery.getGroupBy().size();
        boolean innerNotGrouped = !SqlUtils.isAggregate(innerQuery.getSelectItems()) && 0 == innerQuery.getGroupBy().size();
        boolean noFunctionColumn = !hasFunctionColumn(innerQuery.getSelectItems());
        boolean hasOrder = innerQuery.getOrderBy() != null && innerQuery.getOrderBy().size() > 0;
        boolean noScope = scope == null;
        boolean innerQueryIsSimple = true;
        if (!innerQuery.isSimpleQuery() || innerQuery.isAggregate() || innerQuery.getSelectItems().size() != 1) {
            innerQueryIsSimple = false;
        }
        boolean bSingleSource = true;
        boolean hasTooLargeRange = false;
        if (outerQuery.getLimit() != null || outerQuery.getOffset() != null) {
            if (innerQuery.getLimit() != null || innerQuery.getOffset() != null) {
                hasTooLargeRange = true;
            }
        }
        boolean bDistinct = innerQuery.isDistinct();
        // && binds tighter than ||. The value is true when the inner query has a source whose
        // table name is not NO_TABLE_QUERY_TABLE. It is also true when the outer FROM has no
        // joins, the outer query does not group and it has no fromClause.
        boolean bSpecialValue = innerQuery.getQuery() != null && !SystemSettings.equalsIgnoreCase("NO_TABLE_QUERY_TABLE", innerQuery.getTableName())
                || hasSimpleFrom && outerNotGrouped && hasNoParentReference;
        if (innerQuery instanceof SelectStatement) {
            bSingleSource = innerQuery.getFromList().size() <= 1;
        }
        boolean acceptable = false;
        // If neither query groups, the merge is accepted. If only the inner query groups, it also
        // needs a join-free outer FROM and no outer fromClause. If only the outer query groups, it
        // is accepted. If both group, it is refused.
        if (outerNotGrouped && innerNotGrouped) {
            acceptable = true;
        } else if (outerNotGrouped) {
            if (hasSimpleFrom && hasNoParentReference) {
                acceptable = true;
            }
        } else if (innerNotGrouped) {
            acceptable = true;
        }
        // The merge moves WHERE, GROUP BY and the limits only: an inner HAVING, an outer HAVING or
        // ORDER BY, and an outer WHERE over an inner query that groups or has a limit keep the
        // derived table.
        if (innerQuery.hasHaving() || outerQuery.hasHaving() || !outerQuery.getOrderBy().isEmpty()
                || (outerQuery.getWhere() != null && (!innerNotGrouped || innerQuery.getLimit() != null || innerQuery.getOffset() != null))) {
            acceptable = false;
        }
        // Fails only when both queries have at least one join item.
        boolean hasScalar = outerQuery.getJoinItems() == null || outerQuery.getJoinItems().size() == 0 || innerQuery.getJoinItems() == null || innerQuery.getJoinItems().size() == 0;
        if (!(innerQuery instanceof UnionStatement) && canNormalize(outerQuery, innerQuery, outerNotGrouped) && isSelect && nonJoinable && acceptable && !hasTooLargeRange && bSingleSource && !bDistinct && innerQueryIsSimple && bSpecialValue && nullSafe && noFunctionColumn && hasScalar && !hasOrder && noScope) {
            return;
        }
        throw ExceptionFactory.create(new ErrorInfo.Builder().code(0).message("Normalization is not supported for the SQL statement '{0}'.", new Object[]{outerQuery.toString()}).property("exception.code", "Normalization No Support Exception").build());
    }

    /**
     * Collects the aliases of aliased items, then reports whether any item refers to one of them
     * by column name, compared without case.
     */
    private static boolean hasAliasedColumn(ItemList<SelectItem> items) {
        ArrayList<String> aliases = new ArrayList<String>();
        for (SelectItem item : items) {
            if (item.isAliased()) {
                aliases.add(item.getAlias());
            }
        }
        for (SelectItem item : items) {
            if (referencesAlias(aliases, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Descends only into function arguments, both sides of a binary expression and both range
     * bounds. Any other expression kind, and a star column, gives false.
     */
    private static boolean referencesAlias(ArrayList<String> aliases, Expression expression) {
        if (expression instanceof FunctionCall) {
            for (Expression param : ((FunctionCall) expression).getArguments()) {
                if (referencesAlias(aliases, param)) {
                    return true;
                }
            }
        } else if (expression instanceof BinaryExpression) {
            if (referencesAlias(aliases, ((BinaryExpression) expression).getLeft())) {
                return true;
            }
            if (referencesAlias(aliases, ((BinaryExpression) expression).getRight())) {
                return true;
            }
        } else if (expression instanceof RangeExpression) {
            if (referencesAlias(aliases, ((RangeExpression) expression).getLow())) {
                return true;
            }
            if (referencesAlias(aliases, ((RangeExpression) expression).getHigh())) {
                return true;
            }
        } else if (expression instanceof ColumnReference) {
            ColumnReference cref = (ColumnReference) expression;
            if (cref.isStar()) {
                return false;
            }
            for (String alias : aliases) {
                if (SystemSettings.equalsIgnoreCase(alias, cref.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The parts of the outer select that merging may change: rewriteSource replaces and extends
     * these fields in place, and visit writes them back to the select.
     */
    static class NormalizationState {
        public ItemList<SelectItem> selectItems;
        public ItemList<JoinItem> joinItems;
        public ItemList<Expression> groupItems;
        public Expression limitExpr;
        public Expression offsetExpr;
        public Condition whereClause;
        public Condition fromClause;

        public static NormalizationState fromQuery(SelectStatement qb) {
            NormalizationState qp = new NormalizationState();
            qp.selectItems = qb.getSelectItems();
            qp.groupItems = qb.getGroupBy();
            qp.joinItems = qb.getJoinItems();
            qp.fromClause = qb.getFromClause();
            qp.whereClause = qb.getWhere();
            qp.limitExpr = qb.getLimit();
            qp.offsetExpr = qb.getOffset();
            return qp;
        }
    }
}
