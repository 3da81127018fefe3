package IxlaDex;

/**
 * Kinds of the tokens the Lexer reads. Every bare word, reserved or not, is an Identifier; the
 * parser and the dialects tell keywords apart by their text (Token.is).
 */
public enum TokenType {
    Identifier,
    Keyword,
    Str,
    Number,
    Bool,
    Null,
    Parameter,
    Operator,
    Open,
    Close,
    Comma,
    Dot,
    Semicolon,
    Comment,
    /**
     * End marks the end of the text; Token.isStatementEnd also accepts Semicolon.
     */
    End
}
