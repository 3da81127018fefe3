package IxlaDex;

/**
 * A stored procedure call: CALL name(args) (CallStatement) or EXEC[UTE] name args
 * (AssignmentListParser). parameters holds the arguments given by value.
 */
public class RoutineStatement extends SqlStatement {
    protected String procedureName;
    protected QualifiedName procedureNode;
    protected ItemList<ValueNode> parameters = new ItemList<ValueNode>();
    /** The dialect the statement is read in. */
    protected Dialect parserSettings;

    public RoutineStatement(StatementContext parent) {
        super(parent);
        // The dialect is taken when the statement is made, and copies keep it.
        parserSettings = getDialect();
    }

    public void resolve(CatalogLookup catalog) throws Exception {
        // Only the procedure's name is resolved; the parameters are left as they are.
        procedureNode.resolve(catalog);
    }

    /**
     * The parameters, each passed by position.
     */
    public ItemList<Argument> getArguments() {
        ItemList<Argument> arguments = new ItemList<Argument>();
        // Each Argument is made from a value alone, so each is passed by position.
        for (ValueNode p : parameters) arguments.add(new Argument(p));
        return arguments;
    }

    @SuppressWarnings("unchecked")
    protected void copyFrom(RoutineStatement stmt) {
        super.copyFrom(stmt);
        procedureName = stmt.procedureName;
        procedureNode = stmt.procedureNode;
        // The parameter list is cloned, while the name and the node are shared with stmt.
        parameters = (ItemList<ValueNode>) stmt.parameters.clone();
        parserSettings = stmt.parserSettings;
    }

    /**
     * CALL name(args) when every argument is passed by position, else EXECUTE name n = v, ...
     */
    @Override
    public String toString() {
        ItemList<Argument> arguments = getArguments();
        for (Argument a : arguments) {
            // One named argument is enough to choose the EXECUTE form.
            if (a.getName() != null) return "EXECUTE " + procedureNode + " " + arguments;
        }
        return "CALL " + procedureNode + "(" + arguments + ")";
    }
}
