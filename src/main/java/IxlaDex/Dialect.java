package IxlaDex;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The standard SQL the parser reads. A dialect such as MysqlDialect extends it through the hooks
 * parsePrefixed (expressions) and parseStatement (statements), which ParserUtil asks first.
 */
public class Dialect implements StatementContext {
    /**
     * The plain standard dialect. Its hooks always return null, so ParserUtil always falls back to
     * the standard grammar.
     */
    public static final Dialect SQL = new Dialect();

    /**
     * Words are held in upper case. isReserved upper-cases with Locale.ROOT, so "select" or
     * "Select" matches whatever the default locale is.
     */
    private static final Set<String> RESERVED = new HashSet<String>(Arrays.asList(
            "SELECT", "FROM", "WHERE", "GROUP", "BY", "HAVING", "ORDER", "LIMIT", "OFFSET", "UNION", "ALL",
            "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "OUTER", "CROSS", "ON", "AS", "AND", "OR", "NOT", "IN",
            "IS", "LIKE", "BETWEEN", "WHEN", "THEN", "ELSE", "END", "DISTINCT", "INSERT", "INTO", "VALUES",
            "UPDATE", "SET", "DELETE", "CALL", "EXEC", "EXECUTE", "ASC", "DESC"));

    /**
     * Words that cannot be an unquoted name or alias.
     */
    public boolean isReserved(String word) {
        return RESERVED.contains(word.toUpperCase(Locale.ROOT));
    }

    /**
     * An expression of the dialect's own syntax at the current token, or null (with the stream
     * where it was) to let the standard grammar read it.
     */
    public Expression parsePrefixed(Lexer ts) throws Exception {
        return null;
    }

    /**
     * A statement of the dialect's own syntax at the current token, or null to let the standard
     * grammar read it.
     */
    public SqlStatement parseStatement(Lexer ts) throws Exception {
        return null;
    }

    public String formatStatement(SqlStatement s) throws Exception {
        // Prints the statement as its own toString gives it. A dialect overrides this to print its
        // own syntax.
        return s.toString();
    }

    @Override
    public Dialect getDialect() {
        // The dialect is its own statement context, so Dialect.SQL can stand where a parent
        // context is needed.
        return this;
    }
}
