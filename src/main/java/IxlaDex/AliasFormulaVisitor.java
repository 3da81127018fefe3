package IxlaDex;

import java.util.List;

final class AliasFormulaVisitor extends ClauseRewriter {

	public AliasFormulaVisitor(FunctionTable functions, List<Exception> errors) {
        super(RuleType.FormulaAlias, functions, errors);
    }

    @Override
    public void visit(SqlStatement expr, QueryVisitor visitor) {
        FormulaAliasDropper dropper = new FormulaAliasDropper(null, this.errors);
        dropper.visitSafely(expr, this.functions, visitor);
    }

    @Override
    protected boolean isApplicable(SqlStatement expr) {
        if (!(expr instanceof SelectStatement)) {
            return false;
        }
        
        return expr.getSelectItems().size() != 0;
    }
}
