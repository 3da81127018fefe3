package IxlaDex;

/**
 * name = value in EXECUTE's argument list; without a name it is passed by position.
 */
public class NamedArgument extends Argument {
    /**
     * Null for an argument passed by position.
     */
    private final String name;

    public NamedArgument(String name, Expression value) {
        super(value);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // With no name the text is just the value, as the base class writes it.
        return name != null ? name + " = " + getValue() : super.toString();
    }
}
