/*
 * SQL MONTH function taking exactly one argument: a null argument gives null; otherwise the
 * argument is converted to a date-time value and its month is returned.
 */
package IxlaDex;

import java.sql.Types;

public class MonthFunction extends SqlFunction {

	public MonthFunction() {
		super("MONTH", Types.INTEGER, 1, 1);
	}

    @Override
	public Object evaluate(EvaluationContext context, Object[] parameters) throws Exception {
	    checkParameters(parameters);
	    if (isNull(parameters[0])) {
			return null;
		}

	    return ValueConverter.toDateTime(parameters[0], new DateTimeValue()).getMonth();
    }
}
