/*
 * Rewrite rule of the FormulaAlias kind that applies only to SELECT statements with at least one
 * select item; it hands the statement to a FormulaAliasDropper built with no parent, sharing this
 * rule's error list and function table.
 */
package IxlaDex;

import java.util.List;

final class AliasFormulaVisitor extends ClauseRewriter {

	public AliasFormulaVisitor(FunctionTable functions, List<Exception> errors) {
        super(RuleType.FormulaAlias, functions, errors);
    }

    @Override
    public void visit(SqlStatement statement, QueryVisitor visitor) {
        FormulaAliasDropper dropper = new FormulaAliasDropper(null, this.errors);
        dropper.visitSafely(statement, this.functions, visitor);
    }

    @Override
    protected boolean isApplicable(SqlStatement statement) {
        if (!(statement instanceof SelectStatement)) {
            return false;
        }
        
        return statement.getSelectItems().size() != 0;
    }
}
