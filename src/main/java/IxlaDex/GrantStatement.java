/*
 * Parses a grant statement from TO on, after the superclass constructor has read what comes
 * before: a comma-separated grantee list, then an optional WITH list of name and value tokens.
 */
package IxlaDex;

final class GrantStatement extends PrivilegeStatement {
  private ItemList<OptionEntry> withEntries = new ItemList<OptionEntry>();

  
  public GrantStatement() {
    super();
  }

  
  public GrantStatement(Lexer tokens) throws Exception {
    super(tokens);

    tokens.expect("TO");
    QualifiedNameParser grantee = new QualifiedNameParser(tokens);
    while(true) {
      grantee.parse();
      grantees.add(grantee.getName());
      if(!tokens.peek().is(",")) {
        break;
      }

      tokens.next();
    }

    if(!tokens.peek().is("WITH")) {
      return;
    }

    tokens.next();
    // Each option takes two tokens, name then value, repeating until the end token; at least one
    // pair is read after WITH.
    do {
      OptionEntry entry = new OptionEntry();
      entry.name = tokens.next().text;
      entry.value = tokens.next().text;
      this.withEntries.add(entry);
    } while(!tokens.peek().isEnd());
  }

  
  @Override
  public Object clone() {
    // The copy gets its own grantee, privilege and WITH option lists.
    GrantStatement stmt = new GrantStatement();
    stmt.grantees = (ItemList)grantees.clone();
    stmt.privileges = (ItemList)privileges.clone();
    stmt.type = type;
    stmt.target = target;
    stmt.withEntries = (ItemList)withEntries.clone();
    return stmt;
  }
}
