package IxlaDex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The functions the client-side engine knows: the SQL functions, found by name without regard to
 * case, and the aggregates, which are computed over groups of rows and are named here so that the
 * rewrite passes can tell them from the others.
 */
public class FunctionTable {
    /**
     * Only these names count as aggregates; a name is upper-cased with Locale.ROOT before the
     * lookup.
     */
    private static final Set<String> AGGREGATES = new HashSet<String>(Arrays.asList(
            "COUNT", "COUNT_BIG", "SUM", "AVG", "MIN", "MAX"));
    /**
     * With CASE_INSENSITIVE_ORDER, "month" and "MONTH" find the same function, and a later
     * function with an equal name replaces an earlier one.
     */
    private static final Map<String, SqlFunction> FUNCTIONS = new TreeMap<String, SqlFunction>(String.CASE_INSENSITIVE_ORDER);

    static {
        for (SqlFunction f : new SqlFunction[] {new MonthFunction(), new WeekOfYearFunction(), new SplitFunction(),
                new TrimFunction(), new TimeFromPartsFunction(), new XmlEscapeFunction(), new RowNumberFunction()}) {
            FUNCTIONS.put(f.getName(), f);
        }
    }

    public static boolean isAggregate(String name) {
        return name != null && AGGREGATES.contains(name.toUpperCase(Locale.ROOT));
    }

    /**
     * The SQL function of the name; null when there is none.
     */
    public static SqlFunction find(String name) {
        // name must not be null: the case-insensitive comparator cannot compare it.
        return FUNCTIONS.get(name);
    }
}
