package IxlaDex;

import java.sql.Types;

public class RowNumberFunction extends SqlFunction {

    public RowNumberFunction() {
        // Accepts zero or one argument and always returns -1; it is marked non-deterministic so
        // that it is not folded into a constant.
        super("_ROW_NUMBER_", Types.INTEGER, 0, 1);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] parameters) throws Exception {
	    // Placeholder value; the row number is not computed here.
	    return -1;
    }

	@Override
	public boolean isDeterministic() {
		return false;
	}
}
