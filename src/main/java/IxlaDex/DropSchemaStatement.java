package IxlaDex;

/**
 * DROP SCHEMA [catalog.]name
 */
public class DropSchemaStatement extends SqlStatement {
    private final String name;

    /**
     * Reads a DROP SCHEMA; the lexer is on the DROP keyword.
     */
    public DropSchemaStatement(Lexer lex, StatementContext parent) throws SchemaException {
        super(parent);
        lex.expect("DROP");
        lex.expect("SCHEMA");
        // Only the name part of the qualified name is kept. A catalog prefix is read past but not
        // stored.
        name = ParserUtil.parseQualifiedName(lex, getDialect()).getName();
        // A name that did not parse stops here, so getName never returns null.
        if (name == null) throw lex.error("Expected a schema name but found " + lex.current());
    }

    /**
     * The name of the schema to drop.
     */
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "DROP SCHEMA " + name;
    }
}
