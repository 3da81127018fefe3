package IxlaDex;

/**
 * A function call. Three forms have a fixed shape:
 * CASE is the call "CASE" whose arguments are the operand (or null), then each WHEN and THEN
 * value, then the ELSE value if there is one;
 * DISTINCT in COUNT(DISTINCT x) is a call "DISTINCT" wrapping the arguments;
 * TRIM(BOTH 'x' FROM y) is TRIM('BOTH', 'x', y), and TRIM(y) is TRIM('BOTH', y).
 */
public class FunctionCall extends SelectItem {
    private final String name;
    private final ItemList<Expression> arguments;
    private final String qualifier;
    private final Object over;

    public FunctionCall(String name, ItemList<Expression> arguments) {
        this(name, null, arguments, (String) null);
    }

    public FunctionCall(String name, String alias, ItemList<Expression> arguments) {
        this(name, alias, arguments, (String) null);
    }

    public FunctionCall(String name, ItemList<Expression> arguments, String qualifier) {
        this(name, null, arguments, qualifier);
    }

    /**
     * qualifier is the schema that names the function, as in dbo.f(x).
     */
    public FunctionCall(String name, String alias, ItemList<Expression> arguments, String qualifier) {
        this.name = name;
        // A null list becomes empty, so these calls never have null arguments.
        this.arguments = arguments != null ? arguments : new ItemList<Expression>();
        this.qualifier = qualifier;
        this.over = null;
        setAlias(alias);
    }

    /**
     * An aggregate over parameters, DISTINCT when distinct is set; over is its window, if any.
     */
    public FunctionCall(String name, String alias, ItemList<Expression> parameters, boolean distinct, Object over) {
        this.name = name;
        // The parameters are wrapped in one call "DISTINCT"; getParameters() and isDistinct() rely
        // on that shape.
        if (distinct) {
            this.arguments = new ItemList<Expression>();
            this.arguments.add(new FunctionCall("DISTINCT", parameters));
        } else {
            this.arguments = parameters != null ? parameters : new ItemList<Expression>();
        }
        this.qualifier = null;
        this.over = over;
        setAlias(alias);
    }

    /**
     * The name a column gets from an unaliased call, such as MAX(p.Id).
     */
    public static String defaultAlias(String name, ItemList<Expression> parameters) {
        return name + "(" + parameters + ")";
    }

    @Override
    public String getName() {
        return name;
    }

    public ItemList<Expression> getArguments() {
        return arguments;
    }

    /**
     * The arguments without the DISTINCT wrapper.
     */
    public ItemList<Expression> getParameters() {
        // Returns the list inside the DISTINCT wrapper, not a copy.
        return isDistinct() ? ((FunctionCall) arguments.get(0)).getArguments() : arguments;
    }

    /**
     * The first parameter, or null when the call has none.
     */
    public Expression getParameter() {
        ItemList<Expression> p = getParameters();
        return p.isEmpty() ? null : p.get(0);
    }

    public boolean isDistinct() {
        // Only a single argument named DISTINCT, in any case, counts.
        return arguments.size() == 1 && arguments.get(0) instanceof FunctionCall
                && "DISTINCT".equalsIgnoreCase(((FunctionCall) arguments.get(0)).getName());
    }

    public Object getOver() {
        return over;
    }

    public String getQualifier() {
        return qualifier;
    }

    @Override
    public String toString() {
        // Argument 0 is the operand, or null for the searched form. Pairs from index 1 are
        // WHEN/THEN, and an odd one left over is ELSE: [x, 1, 'a', 'b'] gives CASE x WHEN 1 THEN
        // 'a' ELSE 'b' END.
        if (name.equalsIgnoreCase("CASE")) {
            StringBuilder s = new StringBuilder("CASE");
            if (arguments.get(0) != null) s.append(' ').append(arguments.get(0));
            int i = 1;
            for (; i + 1 < arguments.size(); i += 2) {
                s.append(" WHEN ").append(arguments.get(i)).append(" THEN ").append(arguments.get(i + 1));
            }
            if (i < arguments.size()) s.append(" ELSE ").append(arguments.get(i));
            return s.append(" END").toString();
        }
        if (name.equalsIgnoreCase("DISTINCT")) return "DISTINCT " + arguments;
        // A mode is looked for only when TRIM has two or more arguments; if trimMode gives null,
        // the call is written as an ordinary function.
        String mode = name.equalsIgnoreCase("TRIM") && arguments.size() > 1 ? ParserUtil.trimMode(arguments.get(0)) : null;
        if (mode != null) {
            // With three arguments the middle one is the characters to trim, and the last is
            // always the string.
            String chars = arguments.size() > 2 ? arguments.get(1) + " " : "";
            return "TRIM(" + mode + " " + chars + "FROM " + arguments.get(arguments.size() - 1) + ")";
        }
        // Only the qualifier is quoted; the name is written as stored.
        String text = (qualifier != null ? quoteName(qualifier) + "." : "") + name + "(" + arguments + ")";
        return over != null ? text + " OVER (" + over + ")" : text;
    }
}
