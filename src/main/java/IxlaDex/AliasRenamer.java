package IxlaDex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Renames the FROM source of a subquery in a condition when the condition uses the source's alias
 * outside the subquery too (s.Id IN (SELECT s.SurveyId FROM Pages s)), so that each alias in the
 * condition names one source. The source gets its alias with a number added, and the subquery's
 * columns that named it follow, except in queries nested in it that name a source of their own
 * the same way. rename() says whether a source was renamed; getResult() gives the condition.
 */
class AliasRenamer {
    private int renamed;
    private Condition result;

    boolean rename(Condition condition) throws Exception {
        result = condition;
        final Set<String> used = new HashSet<String>();
        final List<SelectStatement> subqueries = new ArrayList<SelectStatement>();
        // This pass only collects: every alias a column names anywhere in the condition,
        // lowercased so matching ignores case, and every subquery.
        Rewriter.rewrite(condition, null, node -> {
            if (node instanceof ColumnReference && ((ColumnReference) node).getTable() != null) {
                used.add(((ColumnReference) node).getTable().getAlias().toLowerCase());
            } else if (node instanceof SubqueryExpression) {
                subqueries.add(((SubqueryExpression) node).getQuery());
            }
            return node;
        });
        boolean changed = false;
        // |= rather than ||, so every subquery is visited even after one was renamed.
        for (SelectStatement query : subqueries) changed |= renameSource(query, used);
        return changed;
    }

    Condition getResult() {
        return result;
    }

    private boolean renameSource(SelectStatement query, Set<String> used) throws Exception {
        if (query instanceof UnionStatement) {
            boolean left = renameSource(((UnionStatement) query).getLeft(), used);
            // The right side is renamed before the result is combined, so both sides of a union
            // are always visited.
            return renameSource(((UnionStatement) query).getRight(), used) || left;
        }
        TableSource from = query.getFrom();
        if (from == null || !used.contains(from.getAlias().toLowerCase())) return false;
        String alias;
        do {
            // renamed keeps counting across sources and calls, so suffixes never repeat: s gives
            // s_1, then s_2, skipping any name a column already uses.
            alias = from.getAlias() + "_" + (++renamed);
        } while (used.contains(alias.toLowerCase()));
        requalify(query, new AliasReplacer(from, TableSource.named(alias).build()), from.getAlias());
        query.setFrom(TableSource.from(from).alias(alias).build());
        return true;
    }

    private static void requalify(SelectStatement query, AliasReplacer replacer, String alias) throws Exception {
        // The old alias is replaced in this query's clauses first, and then in nested queries that
        // don't reuse it.
        Rewriter.rewriteClauses(query, null, replacer);
        for (SelectStatement nested : Rewriter.subqueries(query)) {
            boolean own = false;
            // A nested query whose own FROM has the same alias keeps its columns, since there the
            // alias names its own source.
            for (TableSource source : nested.getFromList()) own |= source.getAlias().equalsIgnoreCase(alias);
            if (!own) requalify(nested, replacer, alias);
        }
    }
}
