/*
 * Query rewriter that, for a SELECT statement, first applies a SubqueryVisitor to add outer
 * references, then runs an AliasRenamer over the WHERE and HAVING conditions and over the ON
 * conditions of the FROM join chain. A union is handled by rewriting each side recursively. The
 * join chain is rebuilt only where something changed: rewriteSource returns null when neither its
 * condition nor any nested join was renamed, and callers then keep the existing object.
 */
package IxlaDex;

import java.util.List;

class SubqueryAliasRewriter extends QueryRewriter {

    public SubqueryAliasRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    @Override
    public void rewrite(SqlStatement queryExpr, FunctionTable functions, QueryVisitor visitor) throws Exception {
        // Only need to handle SELECT statements.
        if (!(queryExpr instanceof SelectStatement)) {
            return;
        }

	    // Rewrite both sides of a union.
	    if (queryExpr instanceof UnionStatement) {
		    UnionStatement unionQuery = (UnionStatement)queryExpr;
		    this.rewrite(unionQuery.getLeft(), functions, visitor);
		    this.rewrite(unionQuery.getRight(), functions, visitor);
		    return;
	    }

	    SelectStatement query = (SelectStatement)queryExpr;

	    // Set up the outer references of the query.
	    SubqueryVisitor outerReferenceAdder = new SubqueryVisitor(this, this.errors, functions, visitor);
	    // Runs before the renames, so the renamer works on the conditions as the SubqueryVisitor
	    // leaves them.
	    outerReferenceAdder.apply(query);

        // Rename aliases in the conditions.
        AliasRenamer renamer = new AliasRenamer();

	    Condition where = query.getWhere();
        if (where != null) {
            renamer.rename(where);
            // The renamer's result replaces the condition even when rename reports no change.
            query.setWhere((Condition)renamer.getResult());
        }

        Condition having = query.getHaving();
        if (having != null) {
            renamer.rename(having);
            query.setHaving((Condition)renamer.getResult());
        }

        // Only the join attached to the FROM source is rewritten; a FROM without a join is left
        // alone.
        TableSource joinTableAlias = query.getFrom();
        if (joinTableAlias != null) {
            JoinClause source = joinTableAlias.getJoin();
            if (source != null) {
                source = rewriteSource(source);
                // A null result means nothing in the chain changed, so FROM is kept as is.
                if (source != null) {
                    query.setFrom(
                            TableSource.from(joinTableAlias)
                                    .join(source).build());
                }
            }
        }
    }

    private JoinClause rewriteSource(JoinClause source) throws Exception {
	    if (source != null) {
	        TableSource joinTableAlias = source.getTable();
		    boolean aliasChanged = false;
		    if (joinTableAlias != null) {
			    JoinClause innerSource = joinTableAlias.getJoin();

			    // Nested joins are rewritten first; a rewritten inner join forces a new table
			    // source even when this join's own condition is unchanged.
			    if (innerSource != null) {
			        JoinClause innerSourceRewritten = this.rewriteSource(innerSource);
			        if (innerSourceRewritten != null) {
			            aliasChanged = true;
                        joinTableAlias = TableSource.from(joinTableAlias).join(innerSourceRewritten).build();
                    }
                }
            }

            boolean changed = false;
            AliasRenamer renamer = null;

            if (source.getCondition() != null) {
                renamer = new AliasRenamer();
                // Each join gets a fresh renamer, and changed records whether it renamed any
                // alias.
                changed = renamer.rename(source.getCondition());
            }

            // Join type and the natural and lateral flags carry over, with the table source
            // possibly rebuilt.
            if (changed) {
                source = new JoinClause(source.getJoinType(), joinTableAlias, (Condition)renamer.getResult(), source.isNatural(), source.isLateral());
            } else if (aliasChanged) {
                source = new JoinClause(source.getJoinType(), joinTableAlias, source.getCondition(), source.isNatural(), source.isLateral());
            } else {
                source = null;
            }
        }

        return source;
    }
}
