package IxlaDex;

/**
 * SELECT [DISTINCT] items [FROM sources] [WHERE ...] [GROUP BY ...] [HAVING ...] [ORDER BY ...]
 * [LIMIT n] [OFFSET m]. A UNION is a UnionStatement, which is a SelectStatement too.
 */
public class SelectStatement extends SqlStatement implements SortClause {
    private boolean distinct;
    private ItemList<SelectItem> selectItems = new ItemList<SelectItem>();
    private ItemList<Expression> groupBy = new ItemList<Expression>();
    private Condition having;
    private ItemList<SortItem> orderBy = new ItemList<SortItem>();
    private Expression limit;
    private Expression offset;

    public SelectStatement(StatementContext parent) {
        super(parent);
    }

    /**
     * Reads a SELECT; the lexer is on the SELECT keyword.
     */
    public SelectStatement(Lexer lex, StatementContext parent) throws SchemaException {
        super(parent);
        lex.expect("SELECT");
        if (lex.current().is("DISTINCT")) {
            lex.next();
            distinct = true;
        } else if (lex.current().is("ALL")) {
            lex.next();
        }
        do {
            Expression e = ParserUtil.parseCondition(lex, this);
            // A star takes no alias, so a name after it is left for the lexer.
            String alias = e instanceof Star ? null : ParserUtil.parseAlias(lex, true);
            SelectItem item;
            // An item that is already a SelectItem keeps its own alias unless one is written after
            // it.
            if (e instanceof SelectItem) {
                item = (SelectItem) e;
                if (alias != null) item.setAlias(alias);
            } else if (e instanceof SubqueryExpression) {
                item = new SubqueryColumn(alias, (SubqueryExpression) e);
            } else {
                item = new ExpressionColumn(alias, e);
            }
            selectItems.add(item);
        } while (ParserUtil.skip(lex, ","));
        if (ParserUtil.skip(lex, "FROM")) setFrom(ParserUtil.parseSources(lex, this));
        if (ParserUtil.skip(lex, "WHERE")) setWhere(ParserUtil.requireCondition(lex, this));
        if (ParserUtil.skip(lex, "GROUP")) {
            // GROUP must be followed by BY.
            lex.expect("BY");
            do {
                groupBy.add(ParserUtil.requireExpression(lex, this));
            } while (ParserUtil.skip(lex, ","));
        }
        if (ParserUtil.skip(lex, "HAVING")) having = ParserUtil.requireCondition(lex, this);
        // ORDER BY, LIMIT and OFFSET come last, after HAVING.
        parseOrderAndLimit(lex);
    }

    /**
     * ORDER BY, LIMIT and OFFSET, which end a SELECT or a UNION.
     */
    void parseOrderAndLimit(Lexer lex) throws SchemaException {
        if (ParserUtil.skip(lex, "ORDER")) {
            lex.expect("BY");
            do {
                Expression e = ParserUtil.requireExpression(lex, this);
                // Ascending is the default, and an explicit ASC is skipped.
                SortOrder order = SortOrder.Asc;
                if (ParserUtil.skip(lex, "DESC")) order = SortOrder.Desc;
                else ParserUtil.skip(lex, "ASC");
                orderBy.add(new SortItem(e, order));
            } while (ParserUtil.skip(lex, ","));
        }
        if (ParserUtil.skip(lex, "LIMIT")) {
            limit = ParserUtil.requireExpression(lex, this);
            // MySQL's LIMIT offset, count
            if (ParserUtil.skip(lex, ",")) {
                // In "LIMIT 10, 5" the first value is the offset, so offset becomes 10 and limit
                // 5.
                offset = limit;
                limit = ParserUtil.requireExpression(lex, this);
            }
        }
        // An OFFSET clause replaces any offset taken from the comma form, so "LIMIT 10, 5 OFFSET
        // 2" ends with offset 2.
        if (ParserUtil.skip(lex, "OFFSET")) offset = ParserUtil.requireExpression(lex, this);
    }

    public boolean isDistinct() {
        return distinct;
    }

    @Override
    public ItemList<SelectItem> getSelectItems() {
        return selectItems;
    }

    public void setSelectItems(ItemList<SelectItem> selectItems) {
        this.selectItems = selectItems;
    }

    /**
     * Replaces the sources joined to the FROM source by the given ones, joined without a condition.
     */
    public void setJoins(ItemList<TableSource> tables) {
        // Without a FROM source there is nothing to chain to, and the call changes nothing.
        TableSource last = getFrom();
        if (last == null) return;
        // The old chain is cut first. An empty list leaves the FROM source alone, with no joins.
        last.setJoin(null);
        for (TableSource t : tables) {
            // Each source is cross-joined to the one before it, so the list order becomes the
            // chain order.
            last.setJoin(new JoinClause(JoinType.CROSS, t, null, last.getAlias(), t.getAlias()));
            last = t;
        }
    }

    public ItemList<Expression> getGroupBy() {
        return groupBy;
    }

    public void setGroupBy(ItemList<Expression> groupBy) {
        this.groupBy = groupBy;
    }

    public Condition getHaving() {
        return having;
    }

    public void setHaving(Condition having) {
        this.having = having;
    }

    public boolean hasHaving() {
        return having != null;
    }

    public ItemList<SortItem> getOrderBy() {
        return orderBy;
    }

    public int getOrderByCount() {
        return orderBy.size();
    }

    public void setOrderBy(ItemList<SortItem> orderBy) {
        this.orderBy = orderBy;
    }

    /**
     * Orders by the one expression, ascending; null removes the ORDER BY.
     */
    public void setOrderBy(Expression expression) {
        // A new list is made rather than clearing the old one, so a list that was set or returned
        // before keeps its items.
        orderBy = new ItemList<SortItem>();
        if (expression != null) orderBy.add(new SortItem(expression, SortOrder.Asc));
    }

    @Override
    public ItemList<SortItem> items() {
        return orderBy;
    }

    public Expression getLimit() {
        return limit;
    }

    public void setLimit(Expression limit) {
        this.limit = limit;
    }

    public Expression getOffset() {
        return offset;
    }

    public void setOffset(Expression offset) {
        this.offset = offset;
    }

    /**
     * " ORDER BY ... LIMIT n OFFSET m", as far as they are set.
     */
    String orderAndLimitText() {
        // The comma form prints back as "LIMIT 5 OFFSET 10". An empty ORDER BY and unset values
        // print nothing.
        return (orderBy.isEmpty() ? "" : " ORDER BY " + orderBy) + (limit != null ? " LIMIT " + limit : "")
                + (offset != null ? " OFFSET " + offset : "");
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("SELECT ");
        if (distinct) s.append("DISTINCT ");
        for (int i = 0; i < selectItems.size(); i++) {
            SelectItem item = selectItems.get(i);
            if (i > 0) s.append(", ");
            s.append(item);
            // Aliases are quoted when printed.
            if (item.hasAlias()) s.append(" AS ").append(quoteName(item.getAlias()));
        }
        if (getFrom() != null) s.append(" FROM ").append(getFrom());
        s.append(whereText());
        if (!groupBy.isEmpty()) s.append(" GROUP BY ").append(groupBy);
        if (having != null) s.append(" HAVING ").append(having);
        return s.append(orderAndLimitText()).toString();
    }

    /**
     * The FROM source, with the joined ones chained to it.
     */
    public TableSource getQuery() {
        return getFrom();
    }

    public void setQuery(TableSource query) {
        setFrom(query);
    }

    /**
     * The tree keeps the conditions of a query in WHERE and in the ON of its joins, and no other
     * condition of FROM: there is none to give, and one that is set goes to WHERE.
     */
    public Condition getFromClause() {
        return null;
    }

    public void setFromClause(Condition condition) {
        // A null condition is ignored. Otherwise it is ANDed onto any existing WHERE rather than
        // replacing it.
        if (condition != null) setWhere(getWhere() == null ? condition : new LogicalExpression(getWhere(), LogicalOperator.And, condition));
    }

    /**
     * Joins hang off the FROM source (getFrom().getJoin()), so the tree has no join items: the list
     * is empty, and there are none to set.
     */
    public ItemList<JoinItem> getJoinItems() {
        return new ItemList<JoinItem>();
    }

    public void setJoinItems(ItemList<JoinItem> joinItems) {
    }

    /**
     * The sources joined to the FROM source, in order.
     */
    public ItemList<TableSource> getTables() {
        ItemList<TableSource> tables = getFromList();
        // getFromList builds a new list, so dropping the FROM source here leaves the join chain as
        // it is.
        if (!tables.isEmpty()) tables.remove(0);
        return tables;
    }

    /**
     * Every source of FROM: the FROM source and the ones joined to it, in order.
     */
    public ItemList<TableSource> getFromList() {
        ItemList<TableSource> sources = new ItemList<TableSource>();
        // The chain ends at the first source that has no join.
        for (TableSource t = getFrom(); t != null; t = t.getJoin() != null ? t.getJoin().getTable() : null) sources.add(t);
        return sources;
    }

    /**
     * True when the query puts its rows in groups: an aggregate in its select list, GROUP BY or
     * HAVING.
     */
    public boolean isAggregate() {
        return SqlUtils.isAggregate(getSelectItems()) || !groupBy.isEmpty() || having != null;
    }

    /**
     * True for a SELECT without FROM.
     */
    public boolean isSimpleQuery() {
        return getFrom() == null;
    }
}
