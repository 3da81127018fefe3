/*
 * SQL function WEEK of one argument: null gives null, otherwise the value's week of the year in
 * the default time zone.
 */
package IxlaDex;

import java.sql.Types;
import java.util.Calendar;

public class WeekOfYearFunction extends SqlFunction {
    
    public WeekOfYearFunction() {
        super("WEEK", Types.INTEGER, 1, 1);
    }
    
    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        checkParameters(args);
        
        if(isNull(args[0])) {
            return null;
        }
        
        DateTimeValue d = converter.toDateTime(args[0], new DateTimeValue());
        Calendar cal = Calendar.getInstance();
        // Weeks start on Sunday; how many days week 1 needs still follows the default locale.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTime(d.toDate());
        return cal.get(Calendar.WEEK_OF_YEAR);
    }
}
