package IxlaDex;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs a SELECT that the steps of QueryEngine.run do not take (see isNeeded): joins of tables and
 * derived tables (INNER, LEFT, RIGHT, FULL, CROSS), a SELECT without FROM, calls and subqueries
 * (RowEvaluator), GROUP BY with aggregates and HAVING, DISTINCT and UNION; then ORDER BY, OFFSET
 * and LIMIT.
 * Each table is read by a "SELECT * FROM table" of its own through the engine, which carries the
 * WHERE conditions on that table alone, so that the request takes what it can. A source joined to
 * the ones before it is read once for each set of values that the ON's equalities between its
 * columns and theirs take, so that a table such as Pages gets the SurveyId it needs; a derived
 * table takes such conditions into its query where that keeps its rows. An IN subquery on a plain
 * column of one table is asked for the one value; other subqueries run once, or once per row for
 * the values they take from it, each with its columns of the row replaced by their values.
 */
class SelectRunner {
    private final QueryEngine engine;
    private final PropertySet options;
    /**
     * Subquery rows keyed by SQL text plus parameter values. The map lives as long as the runner,
     * so a subquery with the same text and values runs only once.
     */
    private final Map<List<String>, List<Object[]>> results = new HashMap<List<String>, List<Object[]>>();

    SelectRunner(QueryEngine engine, PropertySet options) {
        this.engine = engine;
        this.options = options;
    }

    /**
     * True when the SELECT needs this runner: it is a UNION, has no FROM, a subquery in FROM, a
     * JOIN, GROUP BY, HAVING or DISTINCT, or holds a call or a subquery.
     */
    static boolean isNeeded(SelectStatement select) throws SchemaException {
        // The cheap checks of the statement's shape come first; the tree walk runs only when none
        // of them holds.
        if (select instanceof UnionStatement || select.getFrom() == null || select.getFrom().getStatement() != null || select.getFrom().hasJoins()
                || !select.getGroupBy().isEmpty() || select.hasHaving() || select.isDistinct()) {
            return true;
        }
        // A one-element array, because a lambda can only capture effectively final locals.
        final boolean[] found = {false};
        try {
            Rewriter.rewriteClauses(select, null, node -> {
                // The mapper gives each node back unchanged; it only looks.
                found[0] |= node instanceof FunctionCall || node instanceof SubqueryExpression;
                return node;
            });
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        return found[0];
    }

    /**
     * The rows of the SELECT, at most maxRows of them (no limit below 0).
     */
    RowStream rows(SelectStatement select, int maxRows) throws SchemaException {
        if (select instanceof UnionStatement) {
            return union((UnionStatement) select, maxRows);
        }
        List<Condition> where = new ArrayList<Condition>();
        // Uncorrelated subqueries are resolved first, so that a constant FALSE reaches from() and
        // an IN list can go into the request.
        for (Condition c : conjuncts(select.getWhere())) {
            where.add(resolved(c));
        }
        // from() reads each source with the conditions it may take. The whole WHERE is checked
        // again below on the joined rows, so a condition taken by the request only narrows the
        // rows.
        Table input = from(select, where);
        RowEvaluator evaluator = new RowEvaluator(input.fields, this);
        // Null when the WHERE is empty; every row then passes.
        Condition filter = and(null, where);
        List<SelectItem> items = engine.selectList(select, input.fields);
        List<Expression> order = sortExpressions(select.getOrderBy(), items);
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Object[] row : input.rows) {
            // Only TRUE keeps a row; null (unknown) drops it, as in SQL.
            if (filter == null || Boolean.TRUE.equals(evaluator.test(filter, row))) {
                rows.add(row);
            }
        }
        List<Object[][]> out = new ArrayList<Object[][]>();
        if (select.isAggregate()) {
            // A row of NULLs stands in for the one group that has no rows, so an aggregate without
            // GROUP BY still gives one row, such as COUNT(*) = 0.
            Object[] empty = new Object[input.fields.length];
            for (List<Object[]> group : groups(rows, select.getGroupBy(), evaluator)) {
                // Aggregates read this group; the other items are computed on its first row.
                evaluator.setGroup(group);
                Object[] first = group.isEmpty() ? empty : group.get(0);
                if (select.getHaving() == null || Boolean.TRUE.equals(evaluator.test(select.getHaving(), first))) {
                    out.add(output(items, order, first, evaluator));
                }
            }
        } else {
            for (Object[] row : rows) {
                out.add(output(items, order, row, evaluator));
            }
        }
        FieldInfo[] fields = new FieldInfo[items.size()];
        for (int i = 0; i < fields.length; i++) {
            Expression e = unwrap(items.get(i));
            String label = items.get(i).getLabel();
            // A plain column keeps its source field under the new label; any other item gets a new
            // field, typed by typeOf.
            fields[i] = e instanceof ColumnReference ? input.fields[evaluator.indexOf((ColumnReference) e)].withLabel(label)
                    : new FieldInfo(label, null, null, null, typeOf(e, input.fields, evaluator));
        }
        // DISTINCT compares the values only and keeps the first of equal rows, before sorting and
        // LIMIT.
        RowStream result = finish(fields, select.isDistinct() ? distinct(out) : out, select, maxRows, evaluator);
        // Numbers are set after sorting and limiting, so they count the rows given out.
        return numbered(result, items);
    }

    /**
     * The rows with each _ROW_NUMBER_() of the select list, whose function gives a placeholder,
     * replaced by the number of the row, from 1.
     */
    private static RowStream numbered(RowStream rows, List<SelectItem> items) {
        List<Integer> columns = new ArrayList<Integer>();
        for (int i = 0; i < items.size(); i++) {
            Expression e = unwrap(items.get(i));
            if (e instanceof FunctionCall && ((FunctionCall) e).getName().equalsIgnoreCase("_ROW_NUMBER_")) {
                columns.add(i);
            }
        }
        if (columns.isEmpty()) {
            return rows;
        }
        return new QueryEngine.Stage(rows, rows.getFields()) {
            private int number;

            @Override
            public Object[] next() throws SchemaException {
                Object[] row = input.next();
                if (row != null) {
                    number++;
                    for (int column : columns) {
                        // The placeholder is overwritten in place; the third row given out gets 3.
                        row[column] = BigDecimal.valueOf(number);
                    }
                }
                return row;
            }
        };
    }

    /**
     * left UNION [ALL] right: the rows of both, each once unless ALL; ORDER BY names the columns by
     * their labels or positions.
     */
    private RowStream union(UnionStatement union, int maxRows) throws SchemaException {
        // Both sides are read in full; maxRows applies only to the union.
        Table left = table(engine.run(union.getLeft(), options, -1));
        Table right = table(engine.run(union.getRight(), options, -1));
        // Only the column counts are compared.
        if (left.fields.length != right.fields.length) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The queries of the UNION give {0} and {1} columns.", left.fields.length, right.fields.length);
        }
        FieldInfo[] fields = new FieldInfo[left.fields.length];
        List<SelectItem> items = new ArrayList<SelectItem>();
        for (int i = 0; i < fields.length; i++) {
            // Labels and types come from the left query alone.
            fields[i] = new FieldInfo(left.fields[i].getLabel(), null, null, null, left.fields[i].getSqlType());
            // ORDER BY resolves against these labels, or against positions through
            // sortExpressions.
            items.add(new ColumnReference(null, fields[i].getLabel()));
        }
        RowEvaluator evaluator = new RowEvaluator(fields, this);
        List<Expression> order = sortExpressions(union.getOrderBy(), items);
        List<Object[][]> out = new ArrayList<Object[][]>();
        for (Table table : Arrays.asList(left, right)) {
            for (Object[] row : table.rows) {
                out.add(output(items, order, row, evaluator));
            }
        }
        // Without ALL, equal rows collapse to the first one seen, left side before right.
        return finish(fields, union.isAll() ? out : distinct(out), union, maxRows, evaluator);
    }

    /**
     * Sorts the output, skips OFFSET rows and gives at most LIMIT and maxRows rows.
     */
    private RowStream finish(FieldInfo[] fields, List<Object[][]> out, SelectStatement select, int maxRows, RowEvaluator evaluator) throws SchemaException {
        // List.sort is stable, so rows with equal keys keep their order.
        out.sort((a, b) -> QueryEngine.compareKeys(a[1], b[1], select.getOrderBy()));
        List<Object[]> rows = new ArrayList<Object[]>();
        for (Object[][] o : out) {
            rows.add(o[0]);
        }
        // OFFSET, LIMIT and maxRows apply to the rows after sorting.
        return QueryEngine.limit(new Table(fields, rows).stream(), select, maxRows, evaluator);
    }

    /**
     * The values of the select list for the row and the keys it sorts by.
     */
    private static Object[][] output(List<SelectItem> items, List<Expression> order, Object[] row, RowEvaluator evaluator) throws SchemaException {
        Object[] values = new Object[items.size()];
        for (int i = 0; i < values.length; i++) {
            // Sort keys are computed on the source row, so ORDER BY may name a column that is not
            // selected.
            values[i] = evaluator.evaluate(items.get(i), row);
        }
        Object[] keys = new Object[order.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = evaluator.evaluate(order.get(i), row);
        }
        return new Object[][] {values, keys};
    }

    /**
     * What each ORDER BY item sorts by: a position or an alias of the select list names its item.
     */
    static List<Expression> sortExpressions(ItemList<SortItem> order, List<SelectItem> items) throws SchemaException {
        List<Expression> result = new ArrayList<Expression>();
        for (SortItem item : order) {
            Expression e = item.getExpression();
            // A number literal is a position: ORDER BY 2 sorts by the second item of the select
            // list. 0, or a position past the list, fails.
            if (e instanceof ValueNode && ((ValueNode) e).source().getType() == ValueType.NUMBER) {
                // intValue drops any fraction: 2.7 names position 2.
                int position = new BigDecimal(((ValueNode) e).source().getText()).intValue();
                if (position < 1 || position > items.size()) {
                    throw ErrorFactory.create(393220, ErrorCategory.SQL, "ORDER BY {0} names no column of the select list.", position);
                }
                e = items.get(position - 1);
            } else if (e instanceof ColumnReference && ((ColumnReference) e).getTable() == null) {
                for (SelectItem selected : items) {
                    if (selected.hasAlias() && selected.getAlias().equalsIgnoreCase(((ColumnReference) e).getName())) {
                        e = selected;
                        break;
                    }
                }
            }
            result.add(e);
        }
        return result;
    }

    /**
     * The rows by the values of GROUP BY, in the order the groups first come; without GROUP BY
     * one group of all rows, even of none.
     */
    private static List<List<Object[]>> groups(List<Object[]> rows, ItemList<Expression> groupBy, RowEvaluator evaluator) throws SchemaException {
        // With no GROUP BY there is one group, even when no row passed.
        if (groupBy.isEmpty()) {
            List<List<Object[]>> all = new ArrayList<List<Object[]>>();
            all.add(rows);
            return all;
        }
        Map<List<Object>, List<Object[]>> groups = new LinkedHashMap<List<Object>, List<Object[]>>();
        for (Object[] row : rows) {
            Object[] key = new Object[groupBy.size()];
            for (int i = 0; i < key.length; i++) {
                key[i] = evaluator.evaluate(groupBy.get(i), row);
            }
            // The LinkedHashMap keeps groups in the order their first rows came. Keys go through
            // key(), so 1 and 1.0 fall into one group and NULLs group together.
            groups.computeIfAbsent(key(key), k -> new ArrayList<Object[]>()).add(row);
        }
        return new ArrayList<List<Object[]>>(groups.values());
    }

    private static List<Object[][]> distinct(List<Object[][]> out) {
        Set<List<Object>> seen = new HashSet<List<Object>>();
        List<Object[][]> result = new ArrayList<Object[][]>();
        for (Object[][] o : out) {
            if (seen.add(key(o[0]))) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * The values as a key in which equal numbers are equal.
     */
    private static List<Object> key(Object[] values) {
        List<Object> key = new ArrayList<Object>();
        for (Object v : values) {
            // Numbers become plain text without trailing zeros: 1, 1.0 and 1.00 all give "1".
            // Other values give their text, and null stays null.
            key.add(v instanceof Number ? new BigDecimal(v.toString()).stripTrailingZeros().toPlainString() : v == null ? null : v.toString());
        }
        return key;
    }

    private static Expression unwrap(Expression e) {
        return e instanceof ExpressionColumn ? ((ExpressionColumn) e).getExpression() : e;
    }

    /**
     * The java.sql.Types code of a computed value.
     */
    private static int typeOf(Expression e, FieldInfo[] fields, RowEvaluator evaluator) {
        e = unwrap(e);
        if (e instanceof ParenthesisExpression) {
            return typeOf(((ParenthesisExpression) e).getInner(), fields, evaluator);
        }
        if (e instanceof ColumnReference) {
            try {
                return fields[evaluator.indexOf((ColumnReference) e)].getSqlType();
            } catch (SchemaException ex) {
                // A column the fields do not hold is typed VARCHAR instead of failing.
                return Types.VARCHAR;
            }
        }
        if (e instanceof Condition) {
            return Types.BOOLEAN;
        }
        if (e instanceof BinaryExpression) {
            // || joins text; every other binary operator is taken as arithmetic.
            return ((BinaryExpression) e).getOperator().equals("||") ? Types.VARCHAR : Types.DECIMAL;
        }
        if (e instanceof ValueNode) {
            ValueType type = ((ValueNode) e).source().getType();
            return type == ValueType.NUMBER ? Types.DECIMAL : type == ValueType.BOOLEAN ? Types.BOOLEAN : Types.VARCHAR;
        }
        if (e instanceof FunctionCall) {
            FunctionCall call = (FunctionCall) e;
            String name = call.getName().toUpperCase();
            ItemList<Expression> args = call.getArguments();
            // A function of FunctionTable gives its own type; the switch below covers the rest by
            // upper-case name.
            SqlFunction function = FunctionTable.find(name);
            if (function != null) {
                return function.getSqlType();
            }
            switch (name) {
                case "COUNT": return Types.INTEGER;
                case "COUNT_BIG": return Types.BIGINT;
                case "SUM": case "AVG": return Types.DECIMAL;
                // MIN and MAX have the type of their argument.
                case "MIN": case "MAX": return typeOf(call.getParameter(), fields, evaluator);
                // EXPR whose first argument is the literal '||' joins text; any other EXPR is
                // taken as arithmetic.
                case "EXPR": return args.size() == 3 && args.get(0).toString().equals("'||'") ? Types.VARCHAR : Types.DECIMAL;
                // CASE takes the type of its third argument when it has more than two.
                case "CASE": return args.size() > 2 ? typeOf(args.get(2), fields, evaluator) : Types.VARCHAR;
                case "COALESCE": case "IFNULL": return args.isEmpty() ? Types.VARCHAR : typeOf(args.get(0), fields, evaluator);
                default: return Types.VARCHAR;
            }
        }
        return Types.VARCHAR;
    }

    /**
     * The joined rows of the FROM sources, each read with the conditions of the WHERE (its
     * conjuncts, with their subqueries resolved) that it may take; one empty row without FROM.
     */
    private Table from(SelectStatement select, List<Condition> where) throws SchemaException {
        ItemList<TableSource> sources = select.getFromList();
        if (sources.isEmpty()) {
            // No FROM gives one row with no columns, so SELECT 1 gives one row.
            List<Object[]> one = new ArrayList<Object[]>();
            one.add(new Object[0]);
            return new Table(new FieldInfo[0], one);
        }
        // A source that an outer join pads with NULLs takes none of the WHERE conditions.
        boolean[] padded = new boolean[sources.size()];
        // The join of source i-1 brings in source i. LEFT or FULL pads source i; RIGHT or FULL
        // pads every source before it. Example: for a LEFT JOIN b RIGHT JOIN c, b is marked first,
        // then a and b.
        for (int i = 1; i < sources.size(); i++) {
            JoinType type = sources.get(i - 1).getJoin().getType();
            padded[i] = type == JoinType.LEFT || type == JoinType.FULL;
            for (int k = 0; k < i && (type == JoinType.RIGHT || type == JoinType.FULL); k++) {
                padded[k] = true;
            }
        }
        // A WHERE that an empty IN subquery made FALSE gives no rows. Only the columns are needed,
        // so no source is read.
        if (where.contains(FALSE)) {
            FieldInfo[] fields = new FieldInfo[0];
            for (TableSource source : sources) {
                fields = concat(fields, fieldsOf(source));
            }
            return new Table(fields, new ArrayList<Object[]>());
        }
        List<Condition> none = new ArrayList<Condition>();
        JoinClause first = sources.get(0).getJoin();
        Table result = null;
        int i = 1;
        // A first source that cannot be read alone is instead read once for each value that the
        // second source gives.
        boolean swap = first != null && first.getType() == JoinType.RIGHT;
        if (!swap && first != null && (first.getType() == JoinType.INNER || first.getType() == JoinType.CROSS)) {
            try {
                result = scan(sources.get(0), padded[0] ? none : local(where, sources.get(0), false));
            } catch (SchemaException e) {
                // a cannot be read alone (such as Pages without a SurveyId): a JOIN b is b JOIN a
                swap = true;
            }
        }
        if (swap) {
            // a RIGHT JOIN b is b LEFT JOIN a, so that a may be read for the values b gives
            Table b = scan(first.getTable(), local(where, first.getTable(), false));
            // Only RIGHT becomes LEFT; INNER and CROSS keep their type.
            JoinType type = first.getType() == JoinType.RIGHT ? JoinType.LEFT : first.getType();
            Table swapped = join(b, new JoinClause(type, sources.get(0), first.getCondition(), false, false),
                    padded[0] ? none : local(where, sources.get(0), false), padded[0] ? none : where);
            int right = b.fields.length;
            List<Object[]> rows = new ArrayList<Object[]>();
            for (Object[] row : swapped.rows) {
                // The swapped rows hold b's columns first; this puts a's columns first again, as
                // in the FROM. Example: with b of 2 columns, [b1, b2, a1] becomes [a1, b1, b2].
                rows.add(concat(Arrays.copyOfRange(row, right, row.length), Arrays.copyOf(row, right)));
            }
            result = new Table(concat(Arrays.copyOfRange(swapped.fields, right, swapped.fields.length), Arrays.copyOf(swapped.fields, right)), rows);
            // Sources 0 and 1 are already joined.
            i = 2;
        } else if (result == null) {
            // Unqualified columns count as the source's own only when it is the only source.
            result = scan(sources.get(0), padded[0] ? none : local(where, sources.get(0), sources.size() == 1));
        }
        for (; i < sources.size(); i++) {
            JoinClause join = sources.get(i - 1).getJoin();
            result = join(result, join, padded[i] ? none : local(where, join.getTable(), false), padded[i] ? none : where);
        }
        return result;
    }

    /**
     * The conditions that name no source but the given one (unqualified columns only when it is
     * the only source) and that the request may take: no calls and no subqueries.
     */
    private static List<Condition> local(List<Condition> conditions, TableSource source, boolean only) {
        List<Condition> result = new ArrayList<Condition>();
        for (Condition c : conditions) {
            // A condition is local only when every column it names belongs to this source and it
            // has no call or subquery.
            boolean own = !Rewriter.contains(c, node -> node instanceof FunctionCall || node instanceof SubqueryExpression
                    || node instanceof ColumnReference && !(((ColumnReference) node).getTable() == null ? only
                            : ((ColumnReference) node).getTable().getAlias().equalsIgnoreCase(source.getAlias())));
            if (own) {
                result.add(c);
            }
        }
        return result;
    }

    /**
     * The condition with its subqueries that take nothing from the query around them replaced by
     * what they give: an IN subquery by the list of its values, a scalar one by its value. FALSE
     * for an IN whose subquery gives no row. A condition with other subqueries stays, and so does
     * one whose subquery cannot run on its own (such as one on Pages without a SurveyId: the rows
     * ask it for their values).
     */
    private Condition resolved(Condition c) throws SchemaException {
        Expression result;
        try {
            result = Rewriter.rewrite(c, node -> {
                // Looks at the right side of a comparison, as in x IN (SELECT ...), or at a bare
                // subquery node.
                Expression sub = node instanceof ComparisonCondition ? ((ComparisonCondition) node).getRight() : node;
                // Correlated subqueries stay, to be evaluated on each row.
                if (!(sub instanceof SubqueryExpression) || correlated(((SubqueryExpression) sub).getQuery())) {
                    return node;
                }
                // Runs a copy, so the statement being rewritten is not changed by the run.
                SelectStatement query = copy(((SubqueryExpression) sub).getQuery());
                ComparisonOperator operator = node instanceof ComparisonCondition ? ((ComparisonCondition) node).getOperator() : null;
                if (operator != ComparisonOperator.IN && operator != ComparisonOperator.NOT_IN) {
                    // Only a bare subquery node becomes its value; a comparison with another
                    // operator is kept as it is.
                    return node == sub ? literal(scalar(query, null, null)) : node;
                }
                ItemList<Expression> values = new ItemList<Expression>();
                for (Object[] row : run(query)) {
                    // Only the first column of each row is used.
                    values.add(literal(row[0]));
                }
                if (values.isEmpty()) {
                    // x IN (no rows) is FALSE and x NOT IN (no rows) is TRUE, whatever x is, NULL
                    // included.
                    return operator == ComparisonOperator.IN ? FALSE : ConstantConditions.TRUE;
                }
                return new InListCondition(((ComparisonCondition) node).getLeft(), operator == ComparisonOperator.NOT_IN, new SqlSequence(values));
            }, null);
        } catch (Exception e) {
            // Any failure, such as a subquery that cannot be read alone, keeps the condition so
            // that the rows check it.
            return c;
        }
        return result instanceof Condition ? (Condition) result : c;
    }

    /**
     * 1 = 0 is false on every row. from() looks for this very object in the WHERE.
     */
    private static final Condition FALSE = new ComparisonCondition(new ValueNode(ValueType.NUMBER, "1"), ComparisonOperator.EQUAL, new ValueNode(ValueType.NUMBER, "0"));

    /**
     * True when the query (at any depth) names a column that none of its sources gives.
     */
    private boolean correlated(SelectStatement query) throws SchemaException {
        Set<String> aliases = new HashSet<String>();
        Set<String> columns = new HashSet<String>();
        // Aliases and columns come from every level, so a column of any source nested inside
        // counts as the query's own.
        sources(query, aliases, columns);
        final boolean[] outer = {false};
        try {
            Rewriter.rewriteQuery(query, null, node -> {
                if (node instanceof ColumnReference && !((ColumnReference) node).isStar()) {
                    ColumnReference column = (ColumnReference) node;
                    // Qualified columns are checked by alias and unqualified ones by name, both in
                    // lower case.
                    outer[0] |= column.getTable() != null ? !aliases.contains(column.getTable().getAlias().toLowerCase())
                            : !columns.contains(column.getName().toLowerCase());
                }
                return node;
            });
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        return outer[0];
    }

    private static List<Condition> conjuncts(Condition c) {
        List<Condition> result = new ArrayList<Condition>();
        // Only top-level ANDs split: a AND (b OR c) gives a and (b OR c). Null gives an empty
        // list.
        if (c instanceof LogicalExpression && ((LogicalExpression) c).getOperator() == LogicalOperator.And) {
            result.addAll(conjuncts(((LogicalExpression) c).left()));
            result.addAll(conjuncts(((LogicalExpression) c).right()));
        } else if (c != null) {
            result.add(c);
        }
        return result;
    }

    private static Condition and(Condition left, List<Condition> conditions) {
        Condition result = left;
        for (Condition c : conditions) {
            // Nests to the left: [a, b, c] gives (a AND b) AND c. With an empty list the result is
            // left, which may be null.
            result = result == null ? c : new LogicalExpression(result, LogicalOperator.And, c);
        }
        return result;
    }

    /**
     * The rows of left joined to the source of the join. rightWhere holds the WHERE conditions on
     * that source alone, where the WHERE conditions that may give it lookup values.
     */
    private Table join(Table left, JoinClause join, List<Condition> rightWhere, List<Condition> where) throws SchemaException {
        TableSource right = join.getTable();
        JoinType type = join.getType();
        RowEvaluator leftEvaluator = new RowEvaluator(left.fields, this);
        // the equalities "right column = value from the left rows" of the ON, and of the WHERE
        // unless the join pads the right side
        List<ColumnReference> lookupColumns = new ArrayList<ColumnReference>();
        List<Expression> lookupValues = new ArrayList<Expression>();
        // The ON gives lookup keys only for INNER and LEFT, and the WHERE only for INNER and
        // CROSS. RIGHT and FULL need every row of the right source.
        List<Condition> equalities = type == JoinType.INNER || type == JoinType.LEFT ? conjuncts(join.getCondition()) : new ArrayList<Condition>();
        if (type == JoinType.INNER || type == JoinType.CROSS) {
            equalities.addAll(where);
        }
        if (!equalities.isEmpty()) {
            for (Condition c : equalities) {
                // Only '=' between a column of the right source and a value the left rows give. An
                // IN list is left out, though it is a comparison.
                if (c instanceof ComparisonCondition && !(c instanceof InListCondition) && ((ComparisonCondition) c).getOperator() == ComparisonOperator.EQUAL) {
                    Expression l = ((ComparisonCondition) c).getLeft();
                    Expression r = ((ComparisonCondition) c).getRight();
                    if (names(r, right) && takes(l, leftEvaluator)) {
                        lookupColumns.add((ColumnReference) r);
                        lookupValues.add(l);
                    } else if (names(l, right) && takes(r, leftEvaluator)) {
                        lookupColumns.add((ColumnReference) l);
                        lookupValues.add(r);
                    }
                }
            }
        }
        // Reads are cached by their lookup values, so left rows that share a value, such as a
        // SurveyId, read the right source once.
        Map<List<Object>, Table> lookups = new HashMap<List<Object>, Table>();
        // With no lookup key the right source is read once, in full.
        Table all = lookupColumns.isEmpty() ? scan(right, rightWhere) : null;
        FieldInfo[] rightFields = all != null ? all.fields : fieldsOf(right);
        FieldInfo[] fields = concat(left.fields, rightFields);
        RowEvaluator on = new RowEvaluator(fields, this);
        List<Object[]> rows = new ArrayList<Object[]>();
        // RIGHT and FULL never get lookup keys, so all is set for them.
        if (type == JoinType.RIGHT) {
            // A right row that no left row matches is padded with NULLs on the left.
            for (Object[] r : all.rows) {
                boolean matched = false;
                for (Object[] l : left.rows) {
                    matched |= add(rows, concat(l, r), join.getCondition(), on);
                }
                if (!matched) {
                    rows.add(concat(new Object[left.fields.length], r));
                }
            }
            return new Table(fields, rows);
        }
        boolean[] rightMatched = all != null ? new boolean[all.rows.size()] : null;
        for (Object[] l : left.rows) {
            Table candidates = all;
            if (candidates == null) {
                List<Object> values = new ArrayList<Object>();
                List<Condition> conditions = new ArrayList<Condition>(rightWhere);
                for (int i = 0; i < lookupColumns.size(); i++) {
                    Object value = leftEvaluator.evaluate(lookupValues.get(i), l);
                    values.add(value);
                    conditions.add(new ComparisonCondition(lookupColumns.get(i), ComparisonOperator.EQUAL, literal(value)));
                }
                // A NULL lookup value equals nothing, so that left row gets no candidates and no
                // read is made for it.
                candidates = values.contains(null) ? new Table(rightFields, new ArrayList<Object[]>()) : lookups.get(values);
                if (candidates == null) {
                    // The read takes the WHERE conditions on the right source plus one equality
                    // for each key.
                    candidates = scan(right, conditions);
                    lookups.put(values, candidates);
                }
            }
            boolean matched = false;
            for (int i = 0; i < candidates.rows.size(); i++) {
                // The whole ON is still checked, since the lookup used only its equalities.
                if (add(rows, concat(l, candidates.rows.get(i)), join.getCondition(), on)) {
                    matched = true;
                    // Tracked only when the right source was read in full, which FULL always is.
                    if (rightMatched != null) {
                        rightMatched[i] = true;
                    }
                }
            }
            // LEFT and FULL keep unmatched left rows, padded with NULLs.
            if (!matched && (type == JoinType.LEFT || type == JoinType.FULL)) {
                rows.add(concat(l, new Object[rightFields.length]));
            }
        }
        // For FULL, right rows that no left row matched are added, padded on the left.
        for (int i = 0; type == JoinType.FULL && i < all.rows.size(); i++) {
            if (!rightMatched[i]) {
                rows.add(concat(new Object[left.fields.length], all.rows.get(i)));
            }
        }
        return new Table(fields, rows);
    }

    private static boolean add(List<Object[]> rows, Object[] row, Condition on, RowEvaluator evaluator) throws SchemaException {
        // A null ON (CROSS) matches every row; unknown counts as no match.
        if (on == null || Boolean.TRUE.equals(evaluator.test(on, row))) {
            rows.add(row);
            return true;
        }
        return false;
    }

    /**
     * True for a column qualified by the source's alias.
     */
    private static boolean names(Expression e, TableSource source) {
        // An unqualified column never counts, so a lookup needs the right column written with its
        // alias.
        return e instanceof ColumnReference && !((ColumnReference) e).isStar() && ((ColumnReference) e).getTable() != null
                && ((ColumnReference) e).getTable().getAlias().equalsIgnoreCase(source.getAlias());
    }

    /**
     * True for a value that the left rows give: its columns are theirs, and it has no call or
     * subquery.
     */
    private static boolean takes(Expression e, RowEvaluator left) {
        return !Rewriter.contains(e, node -> {
            if (node instanceof FunctionCall || node instanceof SubqueryExpression) {
                return true;
            }
            if (!(node instanceof ColumnReference)) {
                return false;
            }
            // When indexOf fails, the column is not one of the left rows'.
            try {
                left.indexOf((ColumnReference) node);
                return false;
            } catch (SchemaException ex) {
                return true;
            }
        });
    }

    /**
     * The rows of a FROM source that meet the conditions: a table's through "SELECT * FROM table
     * WHERE conditions"; a derived table's by running its query with those conditions it can take,
     * the others checked on its rows.
     */
    private Table scan(TableSource source, List<Condition> conditions) throws SchemaException {
        if (source.getStatement() == null) {
            // The join is cleared, so the request asks for this table alone.
            SelectStatement query = new SelectStatement(null);
            query.getSelectItems().add(new Star(null));
            query.setFrom(TableSource.from(source).join(null).build());
            query.setWhere(and(null, conditions));
            return table(engine.run(query, options, -1));
        }
        // A derived table runs a copy of its query with the conditions it can take.
        SelectStatement query = copy(source.getStatement());
        List<Condition> rest = pushInto(query, source.getAlias(), conditions);
        Table rows = table(engine.run(query, options, -1));
        FieldInfo[] fields = new FieldInfo[rows.fields.length];
        for (int i = 0; i < fields.length; i++) {
            // The fields take the derived table's alias, so columns qualified by it outside find
            // them.
            fields[i] = new FieldInfo(rows.fields[i].getLabel(), null, null, source.getAlias(), rows.fields[i].getSqlType());
        }
        RowEvaluator evaluator = new RowEvaluator(fields, this);
        Condition check = and(null, rest);
        List<Object[]> kept = new ArrayList<Object[]>();
        for (Object[] row : rows.rows) {
            // Conditions the query could not take are checked here on its rows.
            if (check == null || Boolean.TRUE.equals(evaluator.test(check, row))) {
                kept.add(row);
            }
        }
        return new Table(fields, kept);
    }

    /**
     * The columns of a FROM source without reading it: a table's from its script, a derived
     * table's from the labels of its query.
     */
    private FieldInfo[] fieldsOf(TableSource source) throws SchemaException {
        List<FieldInfo> fields = new ArrayList<FieldInfo>();
        if (source.getStatement() == null) {
            // Reads the table's metadata, not its rows.
            for (ColumnInfo column : ((JsonDocument) SettingsParser.loadMetadata(engine.getConnection(), source.getName())).getColumns()) {
                fields.add(FieldInfo.of(column, source.getName(), source.getAlias()));
            }
        } else {
            for (SelectItem item : source.getStatement().getSelectItems()) {
                // Columns of a derived table are typed VARCHAR here, as its query is not run.
                fields.add(new FieldInfo(item.getLabel(), null, null, source.getAlias(), Types.VARCHAR));
            }
        }
        return fields.toArray(new FieldInfo[0]);
    }

    /**
     * Adds to the query's WHERE each condition on the derived table (named alias) whose columns
     * are plain columns of the query, and of its GROUP BY when it groups; the query of a UNION or
     * with a LIMIT or OFFSET takes none. The conditions it does not take are returned.
     */
    private static List<Condition> pushInto(SelectStatement query, String alias, List<Condition> conditions) throws SchemaException {
        // With a UNION, LIMIT or OFFSET, a filter moved inside would change which rows survive, so
        // nothing is pushed.
        if (query instanceof UnionStatement || query.getLimit() != null || query.getOffset() != null) {
            return conditions;
        }
        List<Condition> rest = new ArrayList<Condition>();
        for (Condition c : conditions) {
            final boolean[] failed = {false};
            Expression mapped;
            try {
                mapped = Rewriter.rewrite(c, null, node -> {
                    if (!(node instanceof ColumnReference)) {
                        return node;
                    }
                    ColumnReference column = (ColumnReference) node;
                    // Only an unqualified column, or one qualified by this alias, can map to a
                    // column of the query by its label.
                    if (column.getTable() == null || column.getTable().getAlias().equalsIgnoreCase(alias)) {
                        for (SelectItem item : query.getSelectItems()) {
                            Expression inner = unwrap(item);
                            if (item.getLabel().equalsIgnoreCase(column.getName()) && inner instanceof ColumnReference && !((ColumnReference) inner).isStar()
                                    && (!query.isAggregate() || isGroupKey(query, inner))) {
                                return new ColumnReference(((ColumnReference) inner).getTable(), ((ColumnReference) inner).getName());
                            }
                        }
                    }
                    // One column that does not map keeps the whole condition outside.
                    failed[0] = true;
                    return node;
                });
            } catch (Exception e) {
                throw ExceptionFactory.wrap(e);
            }
            if (failed[0]) {
                rest.add(c);
            } else {
                // Each condition taken is ANDed onto the query's WHERE.
                query.setWhere(and(query.getWhere(), Arrays.asList((Condition) mapped)));
            }
        }
        return rest;
    }

    private static boolean isGroupKey(SelectStatement query, Expression column) {
        for (Expression key : query.getGroupBy()) {
            // Keys and columns are compared by their SQL text, without regard to case.
            if (key instanceof ColumnReference && key.toString().equalsIgnoreCase(column.toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The value of a scalar subquery for the row: NULL for no row, and more than one row fails.
     */
    Object scalar(SelectStatement query, RowEvaluator outer, Object[] row) throws SchemaException {
        List<Object[]> rows = run(bind(query, outer, row));
        if (rows.size() > 1) {
            // More than one row fails; no row gives NULL.
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The subquery {0} gives more than one row.", new SubqueryExpression(query));
        }
        return rows.isEmpty() ? null : rows.get(0)[0];
    }

    /**
     * Whether the value is among those the subquery gives for the row; null for unknown (a NULL
     * value, or no match where the subquery gives a NULL). A subquery on a plain column of one
     * table is asked for the value alone.
     */
    Boolean in(Object value, SelectStatement query, RowEvaluator outer, Object[] row) throws SchemaException {
        // NULL IN (...) is unknown, whatever the subquery gives.
        if (value == null) {
            return null;
        }
        SelectStatement bound = bind(query, outer, row);
        // Only a query on one table, not grouped, not a UNION, with no LIMIT or OFFSET and a plain
        // column first, can be asked for the one value.
        Expression column = bound instanceof UnionStatement || bound.isAggregate() || bound.getLimit() != null || bound.getOffset() != null
                || bound.getFromList().size() != 1 || bound.getFrom().getStatement() != null ? null : unwrap(bound.getSelectItems().get(0));
        if (column instanceof ColumnReference && !((ColumnReference) column).isStar()) {
            ColumnReference plain = new ColumnReference(((ColumnReference) column).getTable(), ((ColumnReference) column).getName());
            // Adds column = value to the WHERE, so the request reads only matching rows. The
            // results cache keeps the answer for each value.
            bound.setWhere(and(bound.getWhere(), Arrays.asList(new ComparisonCondition(plain, ComparisonOperator.EQUAL, literal(value)))));
            return !run(bound).isEmpty();
        }
        boolean unknown = false;
        for (Object[] r : run(bound)) {
            if (r[0] == null) {
                unknown = true;
            } else if (ExpressionEvaluator.compare(value, r[0]) == 0) {
                return true;
            }
        }
        return unknown ? null : false;
    }

    /**
     * The rows of a subquery, run once for each SQL text and values of its parameters.
     */
    private List<Object[]> run(SelectStatement query) throws SchemaException {
        // The SQL text does not show the values of its "?" parameters, so they join the key.
        List<String> key = new ArrayList<String>(Arrays.asList(query.toString()));
        for (ValueNode parameter : parameters(query)) {
            key.add(parameter.source().toString());
        }
        List<Object[]> rows = results.get(key);
        if (rows == null) {
            // The rows are kept for this runner's life, and each hit gives back the same list.
            rows = table(engine.run(query, options, -1)).rows;
            results.put(key, rows);
        }
        return rows;
    }

    /**
     * A copy of the query in which each column that no source of the query (at any depth) gives
     * and the outer row does is replaced by the row's value.
     */
    private SelectStatement bind(SelectStatement query, RowEvaluator outer, Object[] row) throws SchemaException {
        SelectStatement copy = copy(query);
        Set<String> aliases = new HashSet<String>();
        Set<String> columns = new HashSet<String>();
        sources(copy, aliases, columns);
        try {
            Rewriter.rewriteQuery(copy, null, node -> {
                if (!(node instanceof ColumnReference) || ((ColumnReference) node).isStar()) {
                    return node;
                }
                ColumnReference column = (ColumnReference) node;
                // A column that the query's own sources give stays; any other is taken from the
                // outer row.
                boolean inner = column.getTable() != null ? aliases.contains(column.getTable().getAlias().toLowerCase())
                        : columns.contains(column.getName().toLowerCase());
                // With no outer row nothing is bound.
                if (inner || outer == null) {
                    return node;
                }
                try {
                    return literal(row[outer.indexOf(column)]);
                } catch (SchemaException e) {
                    // A column the outer row lacks stays as it is.
                    return node;
                }
            });
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        return copy;
    }

    /**
     * Collects the aliases of the sources of the query and of the queries in it, and the names of
     * their columns, in lower case.
     */
    private void sources(SelectStatement query, Set<String> aliases, Set<String> columns) throws SchemaException {
        for (TableSource source : query.getFromList()) {
            aliases.add(source.getAlias().toLowerCase());
            // A table the connection does not know adds its alias but no columns.
            if (source.getStatement() != null || engine.getConnection().getTable(source.getName()) != null) {
                for (FieldInfo field : fieldsOf(source)) {
                    columns.add(field.getColumnName().toLowerCase());
                }
            }
        }
        try {
            // Nested subqueries add theirs, at any depth.
            for (SelectStatement nested : Rewriter.subqueries(query)) {
                sources(nested, aliases, columns);
            }
        } catch (SchemaException e) {
            throw e;
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /**
     * A copy of the query, read back from its SQL text, each "?" of the copy bound to the value of
     * the query's matching one.
     */
    private static SelectStatement copy(SelectStatement query) throws SchemaException {
        // A new tree is parsed from the SQL text, so rewriting the copy leaves the original alone;
        // the "?" values are bound again by position.
        SelectStatement copy = (SelectStatement) ParserUtil.parse(query.toString());
        List<ValueNode> values = parameters(query);
        List<ValueNode> copies = parameters(copy);
        // Both walks must meet the parameters in the same order.
        for (int i = 0; i < copies.size(); i++) {
            copies.get(i).bind(values.get(i).source());
        }
        return copy;
    }

    /**
     * The "?" parameters of the query and of the queries in it, its LIMIT and OFFSET included, in
     * the order the rewriter walks them.
     */
    private static List<ValueNode> parameters(SelectStatement query) throws SchemaException {
        List<ValueNode> found = new ArrayList<ValueNode>();
        try {
            NodeMapper collect = node -> {
                // An index above 0 marks a "?" parameter.
                if (node instanceof ValueNode && ((ValueNode) node).getIndex() > 0) {
                    found.add((ValueNode) node);
                }
                return node;
            };
            Rewriter.rewriteClauses(query, null, collect);
            // LIMIT and OFFSET are walked apart from the clauses.
            Rewriter.rewrite(query.getLimit(), null, collect);
            Rewriter.rewrite(query.getOffset(), null, collect);
            for (SelectStatement nested : Rewriter.subqueries(query)) {
                found.addAll(parameters(nested));
            }
        } catch (SchemaException e) {
            throw e;
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
        return found;
    }

    /**
     * The value as a literal of the syntax tree.
     */
    static ValueNode literal(Object value) {
        if (value == null) {
            return new ValueNode(Value.nullValue());
        }
        if (value instanceof Number) {
            // Numbers go through their text: 1.50 stays 1.50, and 1E+3 becomes 1000.
            return new ValueNode(ValueType.NUMBER, new BigDecimal(value.toString()).toPlainString());
        }
        if (value instanceof Boolean) {
            // Gives TRUE or FALSE.
            return new ValueNode(ValueType.BOOLEAN, value.toString().toUpperCase());
        }
        return new ValueNode(ValueType.STRING, value.toString());
    }

    private static <T> T[] concat(T[] a, T[] b) {
        // The result has a's element type and holds a, then b.
        T[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * All rows of the stream, which is then closed.
     */
    private static Table table(RowStream stream) throws SchemaException {
        List<Object[]> rows = new ArrayList<Object[]>();
        try {
            for (Object[] row; (row = stream.next()) != null;) {
                rows.add(row);
            }
        } finally {
            // The stream is closed even when next fails.
            stream.close();
        }
        // The fields are read after close.
        return new Table(stream.getFields(), rows);
    }

    /**
     * Rows in memory with their fields.
     */
    private static final class Table {
        final FieldInfo[] fields;
        final List<Object[]> rows;

        Table(FieldInfo[] fields, List<Object[]> rows) {
            this.fields = fields;
            this.rows = rows;
        }

        RowStream stream() {
            return new RowStream() {
                private int next;

                @Override
                public FieldInfo[] getFields() {
                    return fields;
                }

                @Override
                public Object[] next() {
                    // After the last row, and after close, every call gives null.
                    return next < rows.size() ? rows.get(next++) : null;
                }

                @Override
                public void close() {
                    // Moving to the end makes next give null from then on.
                    next = rows.size();
                }
            };
        }
    }
}
