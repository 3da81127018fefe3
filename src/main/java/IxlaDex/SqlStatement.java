package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A statement. SELECT, INSERT, UPDATE and DELETE keep their table in getFrom() and their WHERE
 * condition in getWhere(); tableName(), condition() and values() give them to the request
 * builder.
 */
public class SqlStatement extends SqlNode implements StatementContext {
    private StatementContext parent;
    private TableSource from;
    private Condition where;
    /**
     * The list starts empty, so getParameters gives null only after setParameters(null).
     */
    private List<ValueNode> parameters = new ArrayList<ValueNode>();

    public SqlStatement() {
    }

    public SqlStatement(StatementContext parent) {
        this.parent = parent;
    }

    @Override
    public Dialect getDialect() {
        // A statement parsed without a context uses Dialect.SQL; a nested one takes its parent's
        // dialect.
        return parent != null ? parent.getDialect() : Dialect.SQL;
    }

    public TableSource getFrom() {
        return from;
    }

    public void setFrom(TableSource from) {
        this.from = from;
    }

    public Condition getWhere() {
        return where;
    }

    public void setWhere(Condition where) {
        this.where = where;
    }

    /**
     * The parameters ("?" and "@name") of the statement's text, in the order of the text.
     */
    public List<ValueNode> getParameters() {
        return parameters;
    }

    public void setParameters(List<ValueNode> parameters) {
        this.parameters = parameters;
    }

    public String getTableName() {
        return from != null ? from.getName() : null;
    }

    public String tableName() {
        return getTableName();
    }

    public Condition condition() {
        return where;
    }

    /**
     * The column values an INSERT or UPDATE writes; none for other statements.
     */
    public ItemList<ValueItem> values() {
        // Each call gives a new empty list, so adding to it changes nothing on the statement.
        return new ItemList<ValueItem>();
    }

    /**
     * The columns the statement returns; none unless it is a query.
     */
    public ItemList<SelectItem> getSelectItems() {
        // Each call gives a new empty list, so adding to it changes nothing on the statement.
        return new ItemList<SelectItem>();
    }

    /**
     * The context, table and condition are shared with the source, not deep-copied; the parameters
     * and child are not copied.
     */
    protected void copyFrom(SqlStatement source) {
        parent = source.parent;
        from = source.from;
        where = source.where;
    }

    /**
     * " WHERE condition", or nothing.
     */
    String whereText() {
        // The leading space lets this be appended straight after the table name.
        return where != null ? " WHERE " + where : "";
    }

    private SqlStatement child;

    /**
     * Hands the statement to a visitor; a statement that has nothing to visit does nothing.
     */
    public void accept(StatementVisitor visitor) throws Exception {
    }

    /**
     * Has the statement checked; a statement with nothing to check does nothing.
     */
    public void validate(StatementValidator validator) throws Exception {
    }

    /**
     * The statement this one stands for, such as the original of a copy.
     */
    protected void setChild(SqlStatement child) {
        this.child = child;
    }
}
