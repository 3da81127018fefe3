package IxlaDex;

/**
 * A function of the client-side engine (see FunctionTable): its name, the java.sql.Types code of
 * its result and the numbers of arguments it takes. evaluate computes it from the values of its
 * arguments.
 */
public abstract class SqlFunction {
    protected final TypeValueConverter converter = ValueConverter.DEFAULT;
    private final String name;
    private final int sqlType;
    private final int minArgs;
    private final int maxArgs;

    protected SqlFunction(String name, int sqlType, int minArgs, int maxArgs) {
        this.name = name;
        this.sqlType = sqlType;
        this.minArgs = minArgs;
        this.maxArgs = maxArgs;
    }

    public abstract Object evaluate(EvaluationContext context, Object[] args) throws Exception;

    public String getName() {
        return name;
    }

    public int getSqlType() {
        return sqlType;
    }

    /**
     * True when the arguments are as many as the function takes; else it fails with the
     * function's message.
     */
    public boolean checkParameters(Object[] args) throws SchemaException {
        // A null argument array counts as zero arguments.
        int count = args == null ? 0 : args.length;
        if (count < minArgs || count > maxArgs) {
            // The message reads, e.g., "takes 1 to 3 argument(s), not 4", or "takes 2" when the
            // minimum and maximum agree.
            String takes = minArgs == maxArgs ? String.valueOf(minArgs) : minArgs + " to " + maxArgs;
            throw FunctionErrors.create("Function", FunctionErrors.text("The function {0} takes {1} argument(s), not {2}."),
                    new Object[] {name, takes, count});
        }
        return true;
    }

    protected boolean isNull(Object value) {
        return value == null;
    }

    /**
     * False for a function whose value may differ between two calls with the same arguments.
     */
    public boolean isDeterministic() {
        // A function whose value can change between calls with the same arguments, such as a
        // clock, must override this to return false.
        return true;
    }
}
