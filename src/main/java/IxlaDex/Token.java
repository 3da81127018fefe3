package IxlaDex;

/**
 * One token of SQL text. Quoted identifiers ([x], "x", `x`) are Identifiers whose text is the
 * name without its quotes; strings hold their value without quotes.
 */
public class Token {
    /**
     * Shared constants with position 0, not quoted and index 0, so they mark no place in any
     * statement.
     */
    public static final Token OPEN_PAREN = new Token(TokenType.Open, "(");
    public static final Token CLOSE_PAREN = new Token(TokenType.Close, ")");
    public static final Token DOT = new Token(TokenType.Dot, ".");

    public final TokenType type;
    public final String text;
    /** 1-based character position of the token in the statement text. */
    final int position;
    /** The name was quoted, so it is never taken for a keyword. */
    final boolean quoted;
    /** 1-based ordinal of a "?" parameter in the statement text. */
    final int index;

    public Token(TokenType type, String text) {
        this(type, text, 0, false, 0);
    }

    Token(TokenType type, String text, int position, boolean quoted, int index) {
        this.type = type;
        this.text = text;
        this.position = position;
        this.quoted = quoted;
        this.index = index;
    }

    /**
     * True when the token is the given keyword or symbol, ignoring case. Strings and quoted names
     * never match.
     */
    public boolean is(String s) {
        // For example, [select] and 'select' are never read as the keyword SELECT.
        return !quoted && type != TokenType.Str && text.equalsIgnoreCase(s);
    }

    /**
     * A TokenType is matched against the type, anything else against the text as in is().
     */
    public boolean matches(Object o) {
        // Null never matches. Any object other than a TokenType is compared by its toString()
        // text.
        return o instanceof TokenType ? type == o : o != null && is(o.toString());
    }

    public boolean isWord() {
        return type == TokenType.Identifier || type == TokenType.Keyword;
    }

    public boolean isEnd() {
        return type == TokenType.End;
    }

    public boolean isStatementEnd() {
        return type == TokenType.End || type == TokenType.Semicolon;
    }

    /**
     * True when the token cannot be a name: it is neither a word nor a string.
     */
    public boolean isInvalid() {
        // Numbers, operators, parameters and punctuation are all invalid as names.
        return !isWord() && type != TokenType.Str;
    }

    /**
     * True when a value expression can begin with this token. A reserved word followed by "(" may
     * still start a function call, which only the parser can see.
     */
    public boolean isExpressionStart() {
        switch (type) {
            case Str: case Number: case Bool: case Null: case Parameter: case Open:
                return true;
            case Operator:
                // Only a sign operator can begin a value, as in -5 or +x.
                return text.equals("-") || text.equals("+");
            default:
                // A quoted name always starts an expression, even when its text is a reserved
                // word.
                return isWord() && (quoted || !Dialect.SQL.isReserved(text));
        }
    }

    @Override
    public String toString() {
        // Messages show the End token as words rather than as its text.
        return type == TokenType.End ? "end of statement" : "'" + text + "'";
    }
}
