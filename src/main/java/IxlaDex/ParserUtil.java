/*
 * A recursive-descent SQL reader over a Lexer, whose position is the only state the methods share.
 * parse reads a whole statement and rejects leftovers; parseStatement lets the dialect try first
 * and otherwise dispatches on the leading keyword to statement classes, which call back into these
 * helpers for their clauses. Conditions descend from OR through AND and NOT to predicate, and
 * value expressions descend from additive through multiplicative and unary to primary, so each
 * level builds left-associative trees from the one below. Several methods save the position and
 * seek back to it to undo a read that found nothing, and the dialect's parsePrefixed and
 * isReserved are consulted before the generic rules.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * The SQL grammar. parse() reads one statement; the statement classes read their own clauses
 * through the helpers here. Conditions are read by precedence: OR, AND, NOT, then comparisons,
 * LIKE, IN, BETWEEN and IS [NOT] NULL over value expressions (+ - ||, then * / %).
 */
public final class ParserUtil {

    private ParserUtil() {
    }

    public static SqlStatement parse(String sql) throws SchemaException {
        // Dialect.SQL also serves as the StatementContext handed down to parseStatement.
        return parse(sql, Dialect.SQL);
    }

    /**
     * Reads one statement, optionally ended by ";", and nothing after it.
     */
    public static SqlStatement parse(String sql, Dialect dialect) throws SchemaException {
        Lexer lex = new Lexer(sql);
        SqlStatement s = parseStatement(lex, dialect);
        // The semicolon is optional, but any other leftover token fails, so "SELECT 1 SELECT 2" is
        // an error rather than a silently dropped second statement.
        skip(lex, ";");
        if (!lex.isAtEnd()) throw lex.error("Unexpected " + lex.current());
        // Parameters the lexer collected while reading, including those passed through
        // lex.parameter in primary, are attached only once the whole statement has parsed.
        s.setParameters(lex.getParameters());
        return s;
    }

    /**
     * The dialect gets the first chance and a null result falls through to the generic keywords.
     * SchemaException and unchecked exceptions pass through unchanged, and any other checked
     * exception from a dialect or statement constructor is wrapped in a SchemaException with code
     * 0, so callers see one checked type.
     */
    public static SqlStatement parseStatement(Lexer lex, StatementContext context) throws SchemaException {
        try {
            SqlStatement s = context.getDialect().parseStatement(lex);
            if (s != null) return s;
            Token t = lex.current();
            // A leading "(" is a parenthesized query, which parseQuery reads through
            // parseQueryTerm.
            if (t.is("SELECT") || t.is("(")) return parseQuery(lex, context);
            if (t.is("INSERT")) return new InsertStatement(lex, context);
            if (t.is("UPDATE")) return new UpdateStatement(lex, context);
            if (t.is("DELETE")) return new DeleteStatement(lex, context);
            if (t.is("CALL")) return new CallStatement(lex, context);
            if (t.is("EXEC") || t.is("EXECUTE")) return new AssignmentListParser(lex, context);
            if (t.is("DROP")) return new DropSchemaStatement(lex, context);
            throw lex.error("Expected a statement but found " + t);
        } catch (SchemaException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SchemaException(0, e.getMessage());
        }
    }

    /**
     * A SELECT, or several joined by UNION [ALL]. An ORDER BY, LIMIT or OFFSET after the last
     * branch belongs to the union, unless that branch is in parentheses.
     */
    public static SelectStatement parseQuery(Lexer lex, StatementContext context) throws SchemaException {
        SelectStatement query = parseQueryTerm(lex, context);
        while (skip(lex, "UNION")) {
            boolean all = skip(lex, "ALL");
            // A bare UNION and UNION DISTINCT read the same: DISTINCT is consumed and all stays
            // false.
            if (!all) skip(lex, "DISTINCT");
            // Tested before the branch is read, because parseQueryTerm consumes the parenthesis;
            // the answer decides who owns a trailing ORDER BY, LIMIT or OFFSET.
            boolean parenthesized = lex.current().is("(");
            SelectStatement right = parseQueryTerm(lex, context);
            UnionStatement union = new UnionStatement(context, query, right, all);
            if (parenthesized) {
                // A parenthesized branch stopped at its ")", so clauses that follow it are read
                // for the union through parseOrderAndLimit.
                union.parseOrderAndLimit(lex);
            } else {
                // An unparenthesized branch has already read the trailing clauses itself, so they
                // move onto the union and are cleared on the branch; in "SELECT a FROM t UNION
                // SELECT a FROM u ORDER BY a LIMIT 5" the order and limit apply to the whole
                // union, not to u's rows.
                union.setOrderBy(right.getOrderBy());
                union.setLimit(right.getLimit());
                union.setOffset(right.getOffset());
                right.setOrderBy((Expression) null);
                right.setLimit(null);
                right.setOffset(null);
            }
            // Unions nest to the left: A UNION B UNION C becomes Union(Union(A, B), C).
            query = union;
        }
        return query;
    }

    private static SelectStatement parseQueryTerm(Lexer lex, StatementContext context) throws SchemaException {
        // A parenthesized term may itself be a union, hence parseQuery rather than a single
        // SELECT.
        if (skip(lex, "(")) {
            SelectStatement query = parseQuery(lex, context);
            lex.expect(")");
            return query;
        }
        return new SelectStatement(lex, context);
    }

    /**
     * The sources of FROM: the first one, with the joined ones chained to it.
     */
    static TableSource parseSources(Lexer lex, StatementContext context) throws SchemaException {
        // Sources form a chain in which each source's join points at the next, so "a JOIN b ON ..
        // JOIN c ON .." is a to b to c, and the first source is what is returned.
        TableSource first = parseSource(lex, context);
        TableSource last = first;
        while (true) {
            JoinType type;
            // A comma is read as a CROSS join, which takes no ON.
            if (skip(lex, ",")) {
                type = JoinType.CROSS;
            } else {
                if (skip(lex, "INNER")) type = JoinType.INNER;
                else if (skip(lex, "LEFT")) type = JoinType.LEFT;
                else if (skip(lex, "RIGHT")) type = JoinType.RIGHT;
                else if (skip(lex, "FULL")) type = JoinType.FULL;
                else if (skip(lex, "CROSS")) type = JoinType.CROSS;
                else if (lex.current().is("JOIN")) type = JoinType.INNER;
                else return first;
                // OUTER is optional and accepted only after LEFT, RIGHT or FULL.
                if (type == JoinType.LEFT || type == JoinType.RIGHT || type == JoinType.FULL) skip(lex, "OUTER");
                lex.expect("JOIN");
            }
            TableSource next = parseSource(lex, context);
            Condition on = null;
            // Each non-cross join needs ON followed by an actual condition; CROSS joins keep a
            // null condition.
            if (type != JoinType.CROSS) {
                lex.expect("ON");
                on = requireCondition(lex, context);
            }
            // The aliases are those of this pair, the previous source and the new one, not those
            // of the first source.
            last.setJoin(new JoinClause(type, next, on, last.getAlias(), next.getAlias()));
            last = next;
        }
    }

    private static TableSource parseSource(Lexer lex, StatementContext context) throws SchemaException {
        // A derived table: a parenthesized query with an optional alias, where a string alias is
        // not allowed.
        if (skip(lex, "(")) {
            SelectStatement query = parseQuery(lex, context);
            lex.expect(")");
            return new TableSource.Builder(query).alias(parseAlias(lex, false)).build();
        }
        return parseTable(lex, context);
    }

    /**
     * A table name with an optional alias.
     */
    static TableSource parseTable(Lexer lex, StatementContext context) throws SchemaException {
        QualifiedName name = parseQualifiedName(lex, context.getDialect());
        // parseQualifiedName gives a null name when the token is reserved or no word, as in "FROM
        // WHERE", and that is reported here.
        if (name.getName() == null) throw lex.error("Expected a table name but found " + lex.current());
        return TableSource.named(name.getName()).qualify(name.getCatalog(), name.getSchema())
                .alias(parseAlias(lex, false)).build();
    }

    /**
     * [AS] alias after a select item or source, or null. A select item may also take a string.
     */
    static String parseAlias(Lexer lex, boolean allowString) throws SchemaException {
        // t is kept as the first token so a word or string alias without AS can be recognized
        // below.
        Token t = lex.current();
        if (skip(lex, "AS")) {
            t = lex.current();
            // After AS the reserved-word check is skipped, so any word serves; a string counts
            // only when allowString, as for select items.
            if (!t.isWord() && !(allowString && t.type == TokenType.Str)) throw lex.error("Expected an alias but found " + t);
            return lex.next().text;
        }
        // Without AS, an unquoted word is an alias only when Dialect.SQL does not reserve it, so
        // in "FROM t WHERE x = 1" the WHERE stays for the caller.
        if ((t.isWord() && (t.quoted || !Dialect.SQL.isReserved(t.text))) || (allowString && t.type == TokenType.Str)) {
            return lex.next().text;
        }
        return null;
    }

    /**
     * [catalog.][schema.]name; a name of null when the current token is no name.
     */
    public static QualifiedName parseQualifiedName(Lexer lex, Dialect dialect) throws SchemaException {
        List<String> parts = new ArrayList<String>();
        Token t = lex.current();
        if (!t.isWord() || (!t.quoted && dialect.isReserved(t.text))) return new QualifiedName(null, null, null);
        parts.add(lex.next().text);
        // At most three parts are read; a fourth dotted part is left for the caller.
        while (parts.size() < 3 && lex.current().is(".")) {
            lex.next();
            // After a dot any word is accepted, reserved or not, and anything else fails.
            if (!lex.current().isWord()) throw lex.error("Expected a name but found " + lex.current());
            parts.add(lex.next().text);
        }
        int n = parts.size();
        // Parts fill from the right: "db.dbo.t" gives catalog db, schema dbo and name t, while
        // "dbo.t" gives null, dbo and t.
        return new QualifiedName(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null, parts.get(n - 1));
    }

    /**
     * A column name, optionally qualified: [[schema.]table.]column.
     */
    static ColumnReference parseColumn(Lexer lex) throws SchemaException {
        List<String> parts = readName(lex);
        if (parts.isEmpty()) throw lex.error("Expected a column name but found " + lex.current());
        return column(parts);
    }

    private static List<String> readName(Lexer lex) throws SchemaException {
        List<String> parts = new ArrayList<String>();
        // Unlike parseQualifiedName, the first word may be reserved and the number of parts is
        // unbounded.
        if (!lex.current().isWord()) return parts;
        parts.add(lex.next().text);
        // A dot is consumed only when a name follows it, so in "s.*" the ".*" is left for primary
        // to read as a qualified star.
        while (lex.current().is(".") && lex.peekNextIsName()) {
            lex.next();
            parts.add(lex.next().text);
        }
        return parts;
    }

    private static ColumnReference column(List<String> parts) {
        int n = parts.size();
        // The last part is the column; any parts before it name its source through qualifier.
        return new ColumnReference(n > 1 ? qualifier(parts.subList(0, n - 1)) : null, parts.get(n - 1));
    }

    /**
     * The source named by the leading parts of a column name, such as s in s.Id.
     */
    private static TableSource qualifier(List<String> parts) {
        // For "c.s.t" the source is t in schema s and catalog c; parts before the last three are
        // ignored.
        int n = parts.size();
        return TableSource.named(parts.get(n - 1))
                .qualify(n > 2 ? parts.get(n - 3) : null, n > 1 ? parts.get(n - 2) : null).build();
    }

    /**
     * Moves past the current token if it is the given keyword or symbol.
     */
    static boolean skip(Lexer lex, String text) {
        if (!lex.current().is(text)) return false;
        lex.next();
        return true;
    }

    /**
     * A value expression (no comparisons or AND/OR), or null when none starts at the current
     * token.
     */
    public static Expression parseExpression(Lexer lex, StatementContext context) throws SchemaException {
        // Consumes nothing and returns null when the token cannot start an expression, so callers
        // can treat an expression as optional.
        if (!startsExpression(lex)) return null;
        return additive(lex, context);
    }

    static Expression requireExpression(Lexer lex, StatementContext context) throws SchemaException {
        Expression e = parseExpression(lex, context);
        if (e == null) throw lex.error("Expected an expression but found " + lex.current());
        return e;
    }

    /**
     * A condition or value: the full expression grammar.
     */
    public static Expression parseCondition(Lexer lex, StatementContext context) throws SchemaException {
        Expression left = and(lex, context);
        while (skip(lex, "OR")) left = new LogicalExpression(left, LogicalOperator.Or, and(lex, context));
        return left;
    }

    static Condition requireCondition(Lexer lex, StatementContext context) throws SchemaException {
        int start = lex.position();
        Expression e = parseCondition(lex, context);
        if (!(e instanceof Condition)) {
            // The position is restored before the error, so for "ON a + 1", which parses as a
            // BinaryExpression and not a Condition, the error is raised at the lexer's position
            // where the expression began rather than after it.
            lex.seek(start);
            throw lex.error("Expected a condition but found " + e);
        }
        return (Condition) e;
    }

    /**
     * DEFAULT in place of an argument: the procedure's own default is used.
     */
    public static boolean isEmptyArgument(Expression e) {
        // DEFAULT is read as an unqualified column reference, so it is recognized by its name
        // ignoring case; a qualified t.DEFAULT does not count.
        return e instanceof ColumnReference && ((ColumnReference) e).getTable() == null
                && "DEFAULT".equalsIgnoreCase(((ColumnReference) e).getName());
    }

    private static boolean startsExpression(Lexer lex) {
        Token t = lex.current();
        // "*" is included so SELECT * and COUNT(*) start an expression, and a word followed by "("
        // counts as well, so a call begins one even when isExpressionStart rejects the word.
        return t.isExpressionStart() || t.is("*") || (t.isWord() && lex.peekNextIs("("));
    }

    private static Expression and(Lexer lex, StatementContext context) throws SchemaException {
        Expression left = not(lex, context);
        while (skip(lex, "AND")) left = new LogicalExpression(left, LogicalOperator.And, not(lex, context));
        return left;
    }

    private static Expression not(Lexer lex, StatementContext context) throws SchemaException {
        // NOT is right-recursive and binds tighter than AND, so "NOT a AND b" is And(Not(a), b)
        // and "NOT NOT a" nests twice.
        if (skip(lex, "NOT")) return new NotCondition(not(lex, context));
        return predicate(lex, context);
    }

    private static Expression predicate(Lexer lex, StatementContext context) throws SchemaException {
        // The left side is required, so an empty condition fails here.
        Expression left = requireExpression(lex, context);
        Token t = lex.current();
        // Only the six comparison symbols form a comparison; any other operator token stays unread
        // and the bare expression goes back to the caller.
        if (t.type == TokenType.Operator) {
            ComparisonOperator op = null;
            switch (t.text) {
                case "=": op = ComparisonOperator.EQUAL; break;
                case "<>": case "!=": op = ComparisonOperator.NOT_EQUAL; break;
                case "<": op = ComparisonOperator.SMALLER; break;
                case "<=": op = ComparisonOperator.SMALLER_EQUAL; break;
                case ">": op = ComparisonOperator.BIGGER; break;
                case ">=": op = ComparisonOperator.BIGGER_EQUAL; break;
                default: break;
            }
            if (op != null) {
                lex.next();
                return new ComparisonCondition(left, op, requireExpression(lex, context));
            }
            return left;
        }
        // IS must be followed by [NOT] NULL, and the right side becomes a null ValueNode.
        if (skip(lex, "IS")) {
            boolean not = skip(lex, "NOT");
            if (lex.current().type != TokenType.Null) throw lex.error("Expected NULL but found " + lex.current());
            lex.next();
            return new ComparisonCondition(left, not ? ComparisonOperator.IS_NOT : ComparisonOperator.IS,
                    new ValueNode(Value.nullValue()));
        }
        // Saved so that a NOT starting none of LIKE, BETWEEN or IN can be given back.
        int start = lex.position();
        boolean not = skip(lex, "NOT");
        if (skip(lex, "LIKE")) return new LikeExpression(left, not, requireExpression(lex, context));
        if (skip(lex, "BETWEEN")) {
            Expression low = requireExpression(lex, context);
            // The bounds are value expressions, so in "x BETWEEN 1 AND 5 AND y" this expect takes
            // the first AND and the second is left for and().
            lex.expect("AND");
            return new RangeExpression(left, low, requireExpression(lex, context), not);
        }
        if (skip(lex, "IN")) {
            lex.expect("(");
            // A subquery list becomes a comparison against a SubqueryExpression; a value list
            // becomes an InListCondition of at least one expression.
            if (lex.current().is("SELECT")) {
                SelectStatement query = parseQuery(lex, context);
                lex.expect(")");
                return new ComparisonCondition(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN,
                        new SubqueryExpression(query));
            }
            ItemList<Expression> values = new ItemList<Expression>();
            do {
                values.add(requireExpression(lex, context));
            } while (skip(lex, ","));
            lex.expect(")");
            return new InListCondition(left, not, new SqlSequence(values));
        }
        // Nothing matched: the NOT, if read, is given back and the plain expression returned.
        lex.seek(start);
        return left;
    }

    private static Expression additive(Lexer lex, StatementContext context) throws SchemaException {
        Expression left = multiplicative(lex, context);
        // +, - and || share one level and associate left, so "a - b + c" is (a - b) + c and
        // concatenation binds like addition.
        while (lex.current().is("+") || lex.current().is("-") || lex.current().is("||")) {
            String op = lex.next().text;
            left = new BinaryExpression(left, op, multiplicative(lex, context));
        }
        return left;
    }

    private static Expression multiplicative(Lexer lex, StatementContext context) throws SchemaException {
        Expression left = unary(lex, context);
        // Binds tighter than additive: "a + b * c" becomes a + (b * c).
        while (lex.current().is("*") || lex.current().is("/") || lex.current().is("%")) {
            String op = lex.next().text;
            left = new BinaryExpression(left, op, unary(lex, context));
        }
        return left;
    }

    private static Expression unary(Lexer lex, StatementContext context) throws SchemaException {
        // A unary plus is dropped.
        if (skip(lex, "+")) return unary(lex, context);
        if (skip(lex, "-")) {
            Expression e = unary(lex, context);
            // A negated number literal folds into its text: "-5" becomes the NUMBER -5, and "- -5"
            // flips back to 5 because the inner call already produced -5.
            if (e instanceof ValueNode && ((ValueNode) e).getValue() != null
                    && ((ValueNode) e).getValue().getType() == ValueType.NUMBER) {
                String text = ((ValueNode) e).getValue().getText();
                return new ValueNode(ValueType.NUMBER, text.startsWith("-") ? text.substring(1) : "-" + text);
            }
            // Any other operand becomes 0 - e, so -x is BinaryExpression(0, "-", x).
            return new BinaryExpression(new ValueNode(ValueType.NUMBER, "0"), "-", e);
        }
        return primary(lex, context);
    }

    private static Expression primary(Lexer lex, StatementContext context) throws SchemaException {
        Expression prefixed;
        try {
            // The dialect may claim the token first; checked exceptions from it other than
            // SchemaException are wrapped with code 0.
            prefixed = context.getDialect().parsePrefixed(lex);
        } catch (SchemaException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SchemaException(0, e.getMessage());
        }
        if (prefixed != null) return prefixed;
        Token t = lex.current();
        switch (t.type) {
            case Str:
                lex.next();
                return new ValueNode(ValueType.STRING, t.text);
            case Number:
                lex.next();
                return new ValueNode(ValueType.NUMBER, t.text);
            case Bool:
                lex.next();
                // Boolean literal text is upper-cased, so true becomes TRUE.
                return new ValueNode(ValueType.BOOLEAN, t.text.toUpperCase());
            case Null:
                lex.next();
                return new ValueNode(Value.nullValue());
            case Parameter:
                lex.next();
                // The parameter's text and index go into a ValueNode, which is passed through
                // lex.parameter; parse later attaches lex.getParameters() to the statement.
                return lex.parameter(new ValueNode(t.text, null, t.index));
            default:
                break;
        }
        if (skip(lex, "(")) {
            // A parenthesized SELECT is a subquery; any other content is read with the full
            // condition grammar.
            if (lex.current().is("SELECT")) {
                SelectStatement query = parseQuery(lex, context);
                lex.expect(")");
                return new SubqueryExpression(query);
            }
            Expression e = parseCondition(lex, context);
            lex.expect(")");
            // Conditions drop their parentheses because the tree holds the grouping; value
            // expressions keep them, so (a + b) * c still prints with them.
            return e instanceof Condition ? e : new ParenthesisExpression(e);
        }
        if (skip(lex, "*")) return new Star(null);
        if (t.is("CASE")) return parseCase(lex, context);
        // A reserved word is taken as a name only when quoted or followed by "(", so a reserved
        // function name can still be called.
        if (t.isWord() && (t.quoted || !context.getDialect().isReserved(t.text) || lex.peekNextIs("("))) {
            List<String> parts = readName(lex);
            // "t.*" becomes a star qualified by source t; readName stopped before the dot because
            // "*" is no name.
            if (lex.current().is(".") && lex.peekNextIs("*")) {
                lex.next();
                lex.next();
                return new Star(qualifier(parts));
            }
            if (skip(lex, "(")) return parseCall(lex, context, parts);
            return column(parts);
        }
        throw lex.error("Expected an expression but found " + t);
    }

    /**
     * The arguments of a call whose "(" has been read.
     */
    private static FunctionCall parseCall(Lexer lex, StatementContext context, List<String> parts) throws SchemaException {
        // Only the last two parts count: "a.b.f(x)" gives name f and qualifier b.
        String name = parts.get(parts.size() - 1);
        String qualifier = parts.size() > 1 ? parts.get(parts.size() - 2) : null;
        ItemList<Expression> args = new ItemList<Expression>();
        // TRIM, matched ignoring case, has its own argument grammar.
        if (name.equalsIgnoreCase("TRIM")) {
            parseTrim(lex, context, args);
        } else if (!lex.current().is(")")) {
            // With DISTINCT all arguments are wrapped in one DISTINCT call, so COUNT(DISTINCT a,
            // b) becomes COUNT(DISTINCT(a, b)); ALL is accepted and dropped.
            boolean distinct = skip(lex, "DISTINCT");
            if (!distinct) skip(lex, "ALL");
            ItemList<Expression> list = distinct ? new ItemList<Expression>() : args;
            do {
                // Each argument uses the full condition grammar, so a comparison can be passed; an
                // empty list, as in NOW(), skips this loop.
                list.add(parseCondition(lex, context));
            } while (skip(lex, ","));
            if (distinct) args.add(new FunctionCall("DISTINCT", list));
        }
        lex.expect(")");
        return new FunctionCall(name, args, qualifier);
    }

    /**
     * TRIM([LEADING|TRAILING|BOTH] [chars] FROM text) and TRIM(text) become TRIM(mode[, chars],
     * text); TRIM(a, b, ...) keeps its arguments.
     */
    private static void parseTrim(Lexer lex, StatementContext context, ItemList<Expression> args) throws SchemaException {
        String mode = null;
        Token t = lex.current();
        if (t.is("LEADING") || t.is("TRAILING") || t.is("BOTH")) mode = lex.next().text.toUpperCase();
        // first is null when FROM comes at once, as in TRIM(FROM s) or TRIM(LEADING FROM s).
        Expression first = lex.current().is("FROM") ? null : requireExpression(lex, context);
        if (skip(lex, "FROM")) {
            // FROM form: TRIM(LEADING 'x' FROM s) gives TRIM('LEADING', 'x', s), and TRIM(FROM s)
            // gives TRIM('BOTH', s).
            args.add(new ValueNode(ValueType.STRING, mode != null ? mode : "BOTH"));
            if (first != null) args.add(first);
            args.add(requireExpression(lex, context));
        } else if (mode != null || !lex.current().is(",")) {
            if (first == null) throw lex.error("Expected FROM but found " + lex.current());
            // A mode without FROM, or a single argument: TRIM(s) gives TRIM('BOTH', s) and
            // TRIM(LEADING s) gives TRIM('LEADING', s).
            args.add(new ValueNode(ValueType.STRING, mode != null ? mode : "BOTH"));
            args.add(first);
        } else {
            // Comma form keeps the arguments as written with no mode word: TRIM(a, b) stays
            // TRIM(a, b).
            args.add(first);
            while (skip(lex, ",")) args.add(requireExpression(lex, context));
        }
    }

    /**
     * The mode word of a TRIM call's first argument, or null when it is no mode.
     */
    static String trimMode(Expression e) {
        // Reads back parseTrim's first argument: only a STRING ValueNode whose text is LEADING,
        // TRAILING or BOTH, ignoring case, counts, and it is returned upper-cased.
        if (!(e instanceof ValueNode) || ((ValueNode) e).getValue() == null) return null;
        Value v = ((ValueNode) e).getValue();
        String text = v.getText();
        boolean mode = v.getType() == ValueType.STRING
                && ("LEADING".equalsIgnoreCase(text) || "TRAILING".equalsIgnoreCase(text) || "BOTH".equalsIgnoreCase(text));
        return mode ? text.toUpperCase() : null;
    }

    /**
     * CASE [operand] WHEN ... THEN ... [ELSE ...] END as the call CASE(operand or null, when,
     * then, ..., [else]).
     */
    private static FunctionCall parseCase(Lexer lex, StatementContext context) throws SchemaException {
        lex.expect("CASE");
        ItemList<Expression> args = new ItemList<Expression>();
        // The operand, or null for a searched CASE that starts with WHEN, always fills the first
        // slot.
        args.add(lex.current().is("WHEN") ? null : requireExpression(lex, context));
        // At least one WHEN is required.
        if (!lex.current().is("WHEN")) throw lex.error("Expected WHEN but found " + lex.current());
        while (skip(lex, "WHEN")) {
            args.add(parseCondition(lex, context));
            lex.expect("THEN");
            args.add(parseCondition(lex, context));
        }
        // CASE x WHEN 1 THEN 'a' ELSE 'b' END gives CASE(x, 1, 'a', 'b'): with an ELSE the
        // argument count is even, and without one it is odd.
        if (skip(lex, "ELSE")) args.add(parseCondition(lex, context));
        lex.expect("END");
        return new FunctionCall("CASE", args);
    }
}
