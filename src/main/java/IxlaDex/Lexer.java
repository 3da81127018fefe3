package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits SQL text into tokens and walks through them. The statement classes parse themselves from
 * a Lexer; the token stream always ends with an End token, which next() does not pass.
 */
public class Lexer {
    private final List<Token> tokens = new ArrayList<Token>();
    private final List<ValueNode> parameters = new ArrayList<ValueNode>();
    private int index;

    public Lexer(String sql) throws SchemaException {
        int i = 0;
        // This count shadows the parameters list inside the constructor. ? parameters are numbered
        // from 1 in text order.
        int parameters = 0;
        int n = sql.length();
        while (i < n) {
            char c = sql.charAt(i);
            int start = i;
            // A -- comment runs up to the newline, which the whitespace branch then skips.
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '-' && sql.startsWith("--", i)) {
                while (i < n && sql.charAt(i) != '\n') i++;
            } else if (c == '/' && sql.startsWith("/*", i)) {
                int end = sql.indexOf("*/", i + 2);
                if (end < 0) throw error("Unterminated comment", start);
                // Only "/*! ... */" is kept, as a Comment token holding the text after "/*".
                if (sql.startsWith("/*!", i)) add(TokenType.Comment, sql.substring(i + 2, end).trim(), start, false);
                // Other block comments are dropped.
                i = end + 2;
            } else if (c == '\'') {
                // Only quoted names are marked as quoted, not strings.
                i = quoted(sql, i, '\'', TokenType.Str);
            } else if (c == '"' || c == '`') {
                i = quoted(sql, i, c, TokenType.Identifier);
            } else if (c == '[') {
                // A bracketed name closes on ']', and "]]" stands for ']'.
                i = quoted(sql, i, ']', TokenType.Identifier);
            } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(sql.charAt(i + 1)))) {
                while (i < n && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) i++;
                // Digits and dots are taken together, so "1.2.3" is one Number token. An exponent
                // is taken only when a digit follows it, so "1e" leaves "e" as a word.
                if (i < n && (sql.charAt(i) == 'e' || sql.charAt(i) == 'E')) {
                    int e = i + 1;
                    if (e < n && (sql.charAt(e) == '+' || sql.charAt(e) == '-')) e++;
                    if (e < n && Character.isDigit(sql.charAt(e))) {
                        i = e;
                        while (i < n && Character.isDigit(sql.charAt(i))) i++;
                    }
                }
                add(TokenType.Number, sql.substring(start, i), start, false);
            } else if (isWordStart(c) || (c == '@' && i + 1 < n && (isWordStart(sql.charAt(i + 1)) || sql.charAt(i + 1) == '@'))) {
                // "@@x" stays an Identifier and "@x" is a Parameter. An '@' not followed by a word
                // is an operator.
                i++;
                if (i < n && sql.charAt(i) == '@') i++;
                while (i < n && isWordPart(sql.charAt(i))) i++;
                String word = sql.substring(start, i);
                TokenType type = TokenType.Identifier;
                if (c == '@' && !word.startsWith("@@")) type = TokenType.Parameter;
                else if (word.equalsIgnoreCase("NULL")) type = TokenType.Null;
                else if (word.equalsIgnoreCase("TRUE") || word.equalsIgnoreCase("FALSE")) type = TokenType.Bool;
                add(type, word, start, false);
            } else if (c == '?') {
                // Positions count from 1. The second ? in the text carries the number 2; other
                // tokens carry 0.
                tokens.add(new Token(TokenType.Parameter, "?", start + 1, false, ++parameters));
                i++;
            } else {
                // Two-character operators are tried first, so "<=" is one token, not '<' then '='.
                String two = i + 1 < n ? sql.substring(i, i + 2) : "";
                if (two.equals("<>") || two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("||")) {
                    add(TokenType.Operator, two, start, false);
                    i += 2;
                    continue;
                }
                TokenType type;
                switch (c) {
                    case '(': type = TokenType.Open; break;
                    case ')': type = TokenType.Close; break;
                    case ',': type = TokenType.Comma; break;
                    case '.': type = TokenType.Dot; break;
                    case ';': type = TokenType.Semicolon; break;
                    case '=': case '<': case '>': case '+': case '-': case '*': case '/': case '%': case '@':
                        type = TokenType.Operator;
                        break;
                    default:
                        throw error("Unexpected character '" + c + "'", start);
                }
                add(type, String.valueOf(c), start, false);
                i++;
            }
        }
        // End sits one past the last character: position length + 1.
        add(TokenType.End, "", n, false);
    }

    private static boolean isWordStart(char c) {
        // '#' may start a word, while '$' may only appear inside one.
        return Character.isLetter(c) || c == '_' || c == '#';
    }

    private static boolean isWordPart(char c) {
        return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
    }

    /**
     * Reads a string or quoted name that starts at i; a doubled closing quote stands for itself.
     */
    private int quoted(String sql, int i, char close, TokenType type) throws SchemaException {
        StringBuilder text = new StringBuilder();
        int j = i + 1;
        while (true) {
            if (j >= sql.length()) throw error(type == TokenType.Str ? "Unterminated string" : "Unterminated quoted name", i);
            char c = sql.charAt(j++);
            if (c == close) {
                // 'it''s' reads as it's.
                if (j < sql.length() && sql.charAt(j) == close) {
                    j++;
                } else {
                    break;
                }
            }
            text.append(c);
        }
        // The token's position is that of the opening quote, and its text holds no quotes.
        add(type, text.toString(), i, type == TokenType.Identifier);
        return j;
    }

    private void add(TokenType type, String text, int start, boolean quoted) {
        tokens.add(new Token(type, text, start + 1, quoted, 0));
    }

    private static SchemaException error(String message, int start) {
        return new SchemaException(0, message + " at position " + (start + 1) + ".");
    }

    public Token current() {
        return tokens.get(index);
    }

    public Token peek() {
        // This is the current token, not the one after it; see peekNextIs.
        return current();
    }

    /**
     * Returns the current token and moves past it.
     */
    public Token next() {
        Token t = current();
        // The index never passes End, so reading on at the end keeps returning End.
        if (t.type != TokenType.End) index++;
        return t;
    }

    /**
     * Moves past the current token if it is the given keyword or symbol; else fails.
     */
    public Token expect(String text) throws SchemaException {
        if (!current().is(text)) throw error("Expected '" + text + "' but found " + current());
        return next();
    }

    /**
     * Reads a keyword: the current token, which must be a word.
     */
    public Token readKeyword() throws SchemaException {
        if (!current().isWord()) throw error("Expected a keyword but found " + current());
        return next();
    }

    /**
     * True when the token after the current one is the given keyword or symbol.
     */
    boolean peekNextIs(String text) {
        // At End there is no next token, so this is false, never an error.
        return index + 1 < tokens.size() && tokens.get(index + 1).is(text);
    }

    boolean peekNextIsName() {
        return index + 1 < tokens.size() && tokens.get(index + 1).isWord();
    }

    public boolean isAtEnd() {
        return current().type == TokenType.End;
    }

    /**
     * The index of the current token, to come back to with seek.
     */
    public int position() {
        return index;
    }

    public void seek(int position) {
        // There is no bounds check, so the position must come from position().
        index = position;
    }

    /**
     * The character position of the current token in the text.
     */
    public int getPosition() {
        return current().position;
    }

    /**
     * A parse error that names the position of the current token.
     */
    public SchemaException error(String message) {
        return new SchemaException(0, message + " (at position " + getPosition() + ")");
    }

    public SchemaException createError(String message) {
        return error(message);
    }

    /**
     * Records a parameter read from the text, in the order of the text.
     */
    ValueNode parameter(ValueNode node) {
        // These are the nodes in reading order, counted apart from the ? numbers the constructor
        // gives.
        parameters.add(node);
        return node;
    }

    List<ValueNode> getParameters() {
        return parameters;
    }
}
