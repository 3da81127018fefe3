package IxlaDex;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the outside text-parsing engine that ExpressionParser configures and drives; only
 * the members ExpressionParser calls. parseText reads the text as an SQL value expression with
 * the driver's own parser and gives it back as normalized SQL between the prefix and suffix.
 * Strict, depth, buffer size and mode are kept as set; the engine's further use of them is not
 * known here.
 */
public class ParserEngine {
    /** True while the owner applies its settings. */
    public boolean building;

    private final ParseHandler handler;
    private final Object callback;
    private boolean strict;
    private int depth;
    private int limit;
    private int bufferSize;
    private byte[] prefix = new byte[0];
    private byte[] suffix = new byte[0];
    private boolean trim;
    private int mode;

    public ParserEngine(ParseHandler handler, Object callback) throws ParseException {
        this.handler = handler;
        this.callback = callback;
    }

    public void setStrict(boolean strict) throws ParseException {
        this.strict = strict;
    }

    public void setDepth(int depth) throws ParseException {
        this.depth = depth;
    }

    /**
     * The longest text parseText accepts.
     */
    public void setLimit(int limit) throws ParseException {
        this.limit = limit;
    }

    public void setBufferSize(int bufferSize) throws ParseException {
        this.bufferSize = bufferSize;
    }

    public void setPrefix(byte[] prefix) throws ParseException {
        this.prefix = prefix;
    }

    public void setSuffix(byte[] suffix) throws ParseException {
        this.suffix = suffix;
    }

    /**
     * Whether blanks around the text are removed first.
     */
    public void setTrim(boolean trim) throws ParseException {
        this.trim = trim;
    }

    public void setMode(int mode) throws ParseException {
        this.mode = mode;
    }

    public String parseText(String text) throws ParseException {
        if (trim) text = text.trim();
        if (limit > 0 && text.length() > limit) throw new ParseException("The text is longer than " + limit + " characters.");
        try {
            Lexer lex = new Lexer(text);
            Expression e = ParserUtil.parseExpression(lex, Dialect.SQL);
            if (e == null || !lex.isAtEnd()) throw lex.error("Expected a single expression");
            return new String(prefix, StandardCharsets.UTF_8) + e + new String(suffix, StandardCharsets.UTF_8);
        } catch (SchemaException ex) {
            throw new ParseException(ex.getMessage());
        }
    }
}
