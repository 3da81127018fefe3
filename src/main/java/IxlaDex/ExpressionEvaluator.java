package IxlaDex;

import java.math.BigDecimal;
import java.math.MathContext;
import java.sql.Types;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Computes expressions and conditions on rows, for what a request does not do: columns by name
 * (qualified by their source's alias or table name, without regard to case), literals and bound
 * parameters, arithmetic (+ - * / %) and ||, comparisons, LIKE, IN lists, BETWEEN, IS [NOT] NULL,
 * AND, OR and NOT. A condition gives TRUE, FALSE or, where a NULL decides it, unknown (null). Two
 * values compare as numbers when both read as numbers, else as text; beside a date or time column,
 * as points in time when both read as dates.
 */
public class ExpressionEvaluator {
	private final FieldInfo[] fields;
	/**
	 * Keyed by identity: each reference node is resolved once, and two references with the same
	 * text are each looked up.
	 */
	private final Map<ColumnReference, Integer> columns = new IdentityHashMap<ColumnReference, Integer>();

	public ExpressionEvaluator(FieldInfo[] fields) {
		this.fields = fields;
	}

	public Object evaluate(Expression e, Object[] row) throws SchemaException {
		if (e instanceof ValueNode) {
			return valueOf(((ValueNode) e).source());
		}
		// A star has no single index, so it is not read as a column and ends in the unsupported
		// error below.
		if (e instanceof ColumnReference && !((ColumnReference) e).isStar()) {
			return row[indexOf((ColumnReference) e)];
		}
		if (e instanceof ExpressionColumn) {
			return evaluate(((ExpressionColumn) e).getExpression(), row);
		}
		if (e instanceof ParenthesisExpression) {
			return evaluate(((ParenthesisExpression) e).getInner(), row);
		}
		if (e instanceof BinaryExpression) {
			return operate((BinaryExpression) e, row);
		}
		if (e instanceof Condition) {
			return test(e, row);
		}
		if (e instanceof FunctionCall) {
			// Function calls are not computed here.
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The function '{0}' is not supported.", ((FunctionCall) e).getName());
		}
		throw ErrorFactory.create(393220, ErrorCategory.SQL, "The expression '{0}' is not supported.", e);
	}

	/**
	 * The truth of a condition on the row; null for unknown. A value that is not a condition is
	 * true when it reads as true or as a number other than 0.
	 */
	public Boolean test(Expression e, Object[] row) throws SchemaException {
		if (e instanceof LogicalExpression) {
			LogicalExpression logical = (LogicalExpression) e;
			Boolean left = test(logical.getLeft(), row);
			boolean and = logical.getOperator() == LogicalOperator.And;
			// Short-circuit: with AND a FALSE left decides, with OR a TRUE left. The right side is
			// then not evaluated.
			if (left != null && left != and) {
				return left;
			}
			Boolean right = test(logical.getRight(), row);
			if (right != null && right != and) {
				return right;
			}
			// Three-valued: TRUE AND NULL is null while FALSE AND NULL was FALSE above. FALSE OR
			// NULL is null while TRUE OR NULL was TRUE above.
			return left == null || right == null ? null : and;
		}
		if (e instanceof NotCondition) {
			Boolean inner = test(((NotCondition) e).getInner(), row);
			// NOT of unknown stays unknown.
			return inner == null ? null : !inner;
		}
		if (e instanceof RangeExpression) {
			RangeExpression range = (RangeExpression) e;
			Object value = evaluate(range.getExpression(), row);
			Object low = evaluate(range.getLow(), row);
			Object high = evaluate(range.getHigh(), row);
			// A NULL value or bound makes BETWEEN unknown, under NOT too.
			if (value == null || low == null || high == null) {
				return null;
			}
			// Only the tested expression's type decides a date comparison, not the bounds'.
			boolean dates = isDate(range.getExpression());
			// Inclusive at both ends, so 5 BETWEEN 1 AND 5 is true. Comparing with isNot flips the
			// result for NOT BETWEEN.
			return (compare(value, low, dates) >= 0 && compare(value, high, dates) <= 0) != range.isNot();
		}
		if (e instanceof ComparisonCondition) {
			return compare((ComparisonCondition) e, row);
		}
		Object value = evaluate(e, row);
		if (value == null) {
			return null;
		}
		// "0" and 0 are false and "2.5" is true. " TRUE " is true, while "yes" is false.
		BigDecimal number = number(value);
		return number != null ? number.signum() != 0 : Boolean.valueOf(value.toString().trim());
	}

	private Boolean compare(ComparisonCondition c, Object[] row) throws SchemaException {
		ComparisonOperator operator = c.getOperator();
		Object left = evaluate(c.getLeft(), row);
		// Checked first, because IS NULL must be true for a null left, where every other operator
		// gives unknown.
		if (operator == ComparisonOperator.IS || operator == ComparisonOperator.IS_NOT) {
			// IS [NOT] NULL: the right side is the NULL literal
			return (left == null) == (operator == ComparisonOperator.IS);
		}
		boolean dates = isDate(c.getLeft()) || isDate(c.getRight());
		if (c instanceof InListCondition) {
			// A null left makes IN unknown, even for an empty list.
			if (left == null) {
				return null;
			}
			boolean unknown = false;
			for (Expression item : ((InListCondition) c).getValues()) {
				Object value = evaluate(item, row);
				if (value == null) {
					unknown = true;
				} else if (compare(left, value, dates) == 0) {
					// A match decides at once, even after a NULL item.
					return operator == ComparisonOperator.IN;
				}
			}
			// With no match, a NULL item makes the result unknown: for x = 2, x NOT IN (1, NULL)
			// is null. Without one, IN is false and NOT IN true.
			return unknown ? null : operator == ComparisonOperator.NOT_IN;
		}
		// IN or NOT IN without a value list is not computed here.
		if (operator == ComparisonOperator.IN || operator == ComparisonOperator.NOT_IN) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The expression '{0}' is not supported.", c);
		}
		Object right = evaluate(c.getRight(), row);
		if (left == null || right == null) {
			return null;
		}
		switch (operator) {
			case LIKE: return like(left.toString(), right.toString());
			case NOT_LIKE: return !like(left.toString(), right.toString());
			case EQUAL: return compare(left, right, dates) == 0;
			case NOT_EQUAL: return compare(left, right, dates) != 0;
			case SMALLER: return compare(left, right, dates) < 0;
			case SMALLER_EQUAL: return compare(left, right, dates) <= 0;
			case BIGGER: return compare(left, right, dates) > 0;
			// Every other operator is taken as >=.
			default: return compare(left, right, dates) >= 0;
		}
	}

	/**
	 * LIKE: % matches any text, _ any one character, the rest itself.
	 */
	private static boolean like(String value, String pattern) {
		StringBuilder regex = new StringBuilder();
		for (char c : pattern.toCharArray()) {
			// Every other character is quoted, so regex metacharacters in the pattern match
			// themselves.
			regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
		}
		// DOTALL lets % and _ cover line breaks. matches() needs the whole value, so "ab%" matches
		// "abc" but not "xabc".
		return Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(value).matches();
	}

	private Object operate(BinaryExpression e, Object[] row) throws SchemaException {
		Object left = evaluate(e.getLeft(), row);
		Object right = evaluate(e.getRight(), row);
		// NULL on either side gives NULL, for || too.
		if (left == null || right == null) {
			return null;
		}
		if (e.getOperator().equals("||")) {
			// Numbers join in plain notation, so 1E+3 prints as 1000.
			return text(left) + text(right);
		}
		BigDecimal a = number(left);
		BigDecimal b = number(right);
		// Text that does not read as a number fails rather than counting as 0.
		if (a == null || b == null) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operands of '{0}' are not numbers.", e);
		}
		switch (e.getOperator()) {
			case "+": return a.add(b);
			case "-": return a.subtract(b);
			case "*": return a.multiply(b);
			// Both / and % come here, and a zero divisor fails for both.
			default:
				if (b.signum() == 0) {
					throw ErrorFactory.create(393220, ErrorCategory.SQL, "Division by zero in '{0}'.", e);
				}
				// DECIMAL64 keeps 16 digits, so 1/3 gives 0.3333333333333333 instead of the
				// ArithmeticException an exact divide throws. The remainder takes the dividend's
				// sign: -7 % 3 is -1.
				return e.getOperator().equals("/") ? a.divide(b, MathContext.DECIMAL64) : a.remainder(b);
		}
	}

	/**
	 * The index of the column among the fields.
	 */
	int indexOf(ColumnReference reference) throws SchemaException {
		Integer index = columns.get(reference);
		if (index == null) {
			String qualifier = reference.getTable() != null ? reference.getTable().getName() : null;
			for (int i = 0; i < fields.length; i++) {
				// Names match without case, and a qualifier may be the source's alias or its table
				// name.
				if (fields[i].getColumnName().equalsIgnoreCase(reference.getName())
						&& (qualifier == null || qualifier.equalsIgnoreCase(fields[i].getAlias()) || qualifier.equalsIgnoreCase(fields[i].getTableName()))) {
					// A second match is an error, not first-wins: "id" over two joined tables must
					// be qualified.
					if (index != null) {
						throw ErrorFactory.create(393220, ErrorCategory.SQL, "The column '{0}' is ambiguous.", reference);
					}
					index = i;
				}
			}
			if (index == null) {
				throw ErrorFactory.create(393220, ErrorCategory.SQL, "The column '{0}' does not exist.", reference);
			}
			// Only found columns are cached, so a failing reference fails again on each row.
			columns.put(reference, index);
		}
		return index;
	}

	/**
	 * The value of a literal or bound parameter: a number, a boolean, text or null.
	 */
	static Object valueOf(Value value) {
		if (value.isNull()) {
			return null;
		}
		switch (value.getType()) {
			// NUMBER literals become BigDecimal so arithmetic and comparison stay exact.
			case NUMBER: return new BigDecimal(value.getText());
			// Anything but "true", in any case, reads as false.
			case BOOLEAN: return Boolean.valueOf(value.getText());
			default: return value.getText();
		}
	}

	/**
	 * Whether the expression is a column of a date or time type.
	 */
	private boolean isDate(Expression e) throws SchemaException {
		if (!(e instanceof ColumnReference) || ((ColumnReference) e).isStar()) {
			return false;
		}
		// Resolves the column, so an unknown or ambiguous name fails here too.
		int type = fields[indexOf((ColumnReference) e)].getSqlType();
		return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
	}

	/**
	 * Orders two values that are not null; with dates set, as points in time, read as a date filter
	 * of a request reads them, unless one of them does not read as a date.
	 */
	private static int compare(Object a, Object b, boolean dates) {
		if (dates) {
			try {
				// Both sides must parse as dates. If either fails, the values are compared as
				// numbers or text.
				return DateValue.parse(text(a), false, true).compareTo(DateValue.parse(text(b), false, true));
			} catch (SchemaException e) {
				// compared as before
			}
		}
		return compare(a, b);
	}

	/**
	 * Orders two values that are not null.
	 */
	public static int compare(Object a, Object b) {
		BigDecimal x = number(a);
		BigDecimal y = number(b);
		// Numbers compare by value whatever the scale: 1.0 equals 1, and "2" is below "10", though
		// as text it would be above.
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		// A Boolean beside a non-number compares as true or false, with false first. Text other
		// than "true" reads as false.
		if (a instanceof Boolean || b instanceof Boolean) {
			return Boolean.compare(Boolean.parseBoolean(text(a)), Boolean.parseBoolean(text(b)));
		}
		// String.compareTo is case-sensitive and orders by UTF-16 code unit.
		return text(a).compareTo(text(b));
	}

	static BigDecimal number(Object value) {
		if (value instanceof BigDecimal) {
			return (BigDecimal) value;
		}
		if (value instanceof Number || value instanceof String) {
			try {
				// Trimmed first, so " 42 " reads as 42. A Double NaN or infinity throws here and
				// gives null.
				return new BigDecimal(value.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	private static String text(Object value) {
		return value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value.toString();
	}
}
