package IxlaDex;

import java.util.regex.Pattern;

/**
 * A node of the SQL syntax tree: a statement, an expression or a source. toString() gives the
 * node back as SQL text that parses to the same tree.
 */
public abstract class SqlNode {
    private static final Pattern PLAIN_NAME = Pattern.compile("[A-Za-z_#][A-Za-z0-9_$#]*");

    /**
     * The name as SQL: plain when the Lexer reads it back as the same word, else in brackets.
     */
    static String quoteName(String name) {
        // Reserved words would read back as keywords, and NULL, TRUE and FALSE as literals, so
        // these also go in brackets.
        if (PLAIN_NAME.matcher(name).matches() && !Dialect.SQL.isReserved(name)
                && !name.equalsIgnoreCase("NULL") && !name.equalsIgnoreCase("TRUE") && !name.equalsIgnoreCase("FALSE")) {
            return name;
        }
        // A ']' inside the name is doubled, so a]b becomes [a]]b].
        return "[" + name.replace("]", "]]") + "]";
    }

    /**
     * [catalog.][schema.]name as SQL.
     */
    static String qualifiedName(String catalog, String schema, String name) {
        StringBuilder s = new StringBuilder();
        if (catalog != null) s.append(quoteName(catalog)).append('.');
        // A catalog without a schema leaves the schema part empty: cat..name.
        if (schema != null || catalog != null) s.append(schema != null ? quoteName(schema) : "").append('.');
        return s.append(quoteName(name)).toString();
    }
}
