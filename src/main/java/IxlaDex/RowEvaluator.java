package IxlaDex;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * An ExpressionEvaluator that also computes calls and subqueries: the SQL functions of the
 * FunctionTable; CASE, EXPR('op', a, b), COALESCE and IFNULL; the aggregates COUNT, COUNT_BIG,
 * SUM, AVG, MIN and MAX (with DISTINCT) over the rows of the group set with setGroup; and scalar
 * and IN subqueries, which its SelectRunner runs with the row's values in place of the columns
 * they take from it.
 */
class RowEvaluator extends ExpressionEvaluator implements EvaluationContext {
    private final SelectRunner runner;
    /**
     * null outside a grouped query, where aggregates fail.
     */
    private List<Object[]> group;

    RowEvaluator(FieldInfo[] fields, SelectRunner runner) {
        super(fields);
        this.runner = runner;
    }

    /**
     * The rows the aggregates are computed over; null outside a grouped query.
     */
    void setGroup(List<Object[]> group) {
        this.group = group;
    }

    @Override
    public Object evaluate(Expression e, Object[] row) throws SchemaException {
        // Calls and subqueries are computed here; every other node goes to ExpressionEvaluator.
        if (e instanceof FunctionCall) {
            return call((FunctionCall) e, row);
        }
        if (e instanceof SubqueryExpression) {
            // This evaluator and the row are passed, so the subquery can read the outer row's
            // columns.
            return runner.scalar(((SubqueryExpression) e).getQuery(), this, row);
        }
        return super.evaluate(e, row);
    }

    @Override
    public Boolean test(Expression e, Object[] row) throws SchemaException {
        // Only IN and NOT IN with a subquery on the right are run here. A list on the right goes
        // to ExpressionEvaluator.
        if (e instanceof ComparisonCondition && ((ComparisonCondition) e).getRight() instanceof SubqueryExpression
                && (((ComparisonCondition) e).getOperator() == ComparisonOperator.IN || ((ComparisonCondition) e).getOperator() == ComparisonOperator.NOT_IN)) {
            ComparisonCondition c = (ComparisonCondition) e;
            Boolean in = runner.in(evaluate(c.getLeft(), row), ((SubqueryExpression) c.getRight()).getQuery(), this, row);
            // An unknown result stays null for both IN and NOT IN; otherwise NOT IN inverts it.
            return in == null ? null : in == (c.getOperator() == ComparisonOperator.IN);
        }
        return super.test(e, row);
    }

    private Object call(FunctionCall call, Object[] row) throws SchemaException {
        String name = call.getName();
        ItemList<Expression> args = call.getArguments();
        // Aggregates are checked first. They ignore row and read the group instead.
        if (FunctionTable.isAggregate(name)) {
            return aggregate(call);
        }
        if (name.equalsIgnoreCase("CASE")) {
            // The CASE arguments are the operand (null for the searched form), then WHEN/THEN
            // pairs, then an optional ELSE. CASE x WHEN 1 THEN 'a' ELSE 'b' END is [x, 1, 'a',
            // 'b'].
            Expression operand = args.get(0);
            Object value = operand != null ? evaluate(operand, row) : null;
            int i = 1;
            // The loop runs while two arguments remain, so a single one left over is the ELSE.
            // With 4 arguments there is one pair at 1 and 2, and the ELSE is at 3.
            for (; i + 1 < args.size(); i += 2) {
                // The WHEN value is computed only in the form with an operand.
                Object when = operand != null ? evaluate(args.get(i), row) : null;
                // With an operand, a null on either side never matches. Without one, each WHEN is
                // a condition that must test true; unknown does not match.
                boolean match = operand != null
                        ? value != null && when != null && compare(value, when) == 0
                        : Boolean.TRUE.equals(test(args.get(i), row));
                if (match) {
                    return evaluate(args.get(i + 1), row);
                }
            }
            // With no match and no ELSE, the result is null.
            return i < args.size() ? evaluate(args.get(i), row) : null;
        }
        if (name.equalsIgnoreCase("COALESCE") || name.equalsIgnoreCase("IFNULL")) {
            // The arguments are evaluated in order, and those after the first value that is not
            // null are never evaluated.
            for (Expression arg : args) {
                Object value = evaluate(arg, row);
                if (value != null) {
                    return value;
                }
            }
            return null;
        }
        if (name.equalsIgnoreCase("EXPR") && args.size() == 3) {
            // The first argument is evaluated for the operator's text: EXPR('+', a, b) is computed
            // as a + b.
            return evaluate(new BinaryExpression(args.get(1), String.valueOf(evaluate(args.get(0), row)), args.get(2)), row);
        }
        // EXPR with any other number of arguments falls through to the function table.
        SqlFunction function = FunctionTable.find(name);
        if (function == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The function '{0}' is not supported.", name);
        }
        // All arguments are evaluated before the call, so functions get values, not expressions.
        Object[] values = new Object[args.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = evaluate(args.get(i), row);
        }
        try {
            return function.evaluate(this, values);
        } catch (SchemaException e) {
            // A SchemaException passes as it is; any other failure is wrapped.
            throw e;
        } catch (Exception e) {
            throw ExceptionFactory.wrap(e);
        }
    }

    /**
     * The aggregate over the rows of the group: COUNT counts the rows (*) or the values that are
     * not null; SUM, AVG, MIN and MAX take the values that are not null, and give null when there
     * are none. DISTINCT counts each value once.
     */
    private Object aggregate(FunctionCall call) throws SchemaException {
        if (group == null) {
            throw ErrorFactory.create(393220, ErrorCategory.SQL, "The aggregate '{0}' is not allowed here.", call);
        }
        String name = call.getName().toUpperCase();
        Expression argument = call.getParameter();
        // For COUNT(*), each row adds a value that is not null, so a row counts even when all its
        // columns are null.
        boolean star = argument instanceof ColumnReference && ((ColumnReference) argument).isStar();
        List<Object> values = new ArrayList<Object>();
        for (Object[] groupRow : group) {
            Object value = star ? Boolean.TRUE : evaluate(argument, groupRow);
            // Nulls are dropped before any aggregate. With DISTINCT, a value equal to one already
            // kept is dropped too, at the cost of a scan of the kept values for each row.
            if (value != null && !(call.isDistinct() && contains(values, value))) {
                values.add(value);
            }
        }
        // startsWith covers both COUNT and COUNT_BIG. An empty group counts 0, not null.
        if (name.startsWith("COUNT")) {
            return BigDecimal.valueOf(values.size());
        }
        if (values.isEmpty()) {
            return null;
        }
        if (name.equals("MIN") || name.equals("MAX")) {
            Object best = values.get(0);
            for (Object value : values) {
                int c = compare(value, best);
                // On a tie, the value found first is kept.
                if (name.equals("MIN") ? c < 0 : c > 0) {
                    best = value;
                }
            }
            return best;
        }
        BigDecimal sum = BigDecimal.ZERO;
        for (Object value : values) {
            // SUM and AVG need every value to be a number, and one that is not fails the whole
            // aggregate.
            BigDecimal number = number(value);
            if (number == null) {
                throw ErrorFactory.create(393220, ErrorCategory.SQL, "{0} takes numbers, not '{1}'.", name, value);
            }
            sum = sum.add(number);
        }
        // AVG is rounded to 16 digits (DECIMAL64): 10 over 3 values gives 3.333333333333333.
        return name.equals("SUM") ? sum : sum.divide(BigDecimal.valueOf(values.size()), MathContext.DECIMAL64);
    }

    /**
     * Equality is tested with compare, the same test the ordering uses, not with equals.
     */
    private static boolean contains(List<Object> values, Object value) {
        for (Object v : values) {
            if (compare(v, value) == 0) {
                return true;
            }
        }
        return false;
    }
}
