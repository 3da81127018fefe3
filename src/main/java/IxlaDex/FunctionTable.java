package IxlaDex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The functions the client-side engine knows. The aggregates are computed over groups of rows;
 * they are named here so that the rewrite passes can tell them from the other functions.
 */
public class FunctionTable {
    private static final Set<String> AGGREGATES = new HashSet<String>(Arrays.asList(
            "COUNT", "COUNT_BIG", "SUM", "AVG", "MIN", "MAX"));

    public static boolean isAggregate(String name) {
        return name != null && AGGREGATES.contains(name.toUpperCase(Locale.ROOT));
    }
}
