package IxlaDex;

import java.util.List;

/**
 * Runs a visitor on the queries nested in a SELECT (its derived tables and subqueries), so that
 * they are rewritten before the SELECT itself. A rewrite that does not apply to one of them is
 * recorded and the others still run.
 */
class SubqueryVisitor {
    private final ChainedVisitor visitor;
    private final List<Exception> errors;
    private final FunctionTable functions;
    private final QueryVisitor queryVisitor;

    SubqueryVisitor(ChainedVisitor visitor, List<Exception> errors, FunctionTable functions, QueryVisitor queryVisitor) {
        this.visitor = visitor;
        this.errors = errors;
        this.functions = functions;
        this.queryVisitor = queryVisitor;
    }

    void apply(SelectStatement select) throws Exception {
        // Each nested query is visited on its own, with the same function table and query visitor.
        for (SelectStatement query : Rewriter.subqueries(select)) {
            try {
                visitor.visit(query, functions, queryVisitor);
            } catch (SchemaException e) {
                // With no error list, the failure is dropped.
                if (errors != null) errors.add(e);
            }
        }
    }
}
