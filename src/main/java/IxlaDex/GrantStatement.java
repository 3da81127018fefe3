package IxlaDex;

final class GrantStatement extends SqlStatement {
  private ItemList<GrantOption> withEntries = new ItemList<GrantOption>();

  
  public GrantStatement() {
    super();
  }

  
  public GrantStatement(Lexer tokens) throws Exception {
    super(tokens);

    // Parses the TO list of comma-separated grantee names, then optional WITH options.
    tokens.expect("TO");
    NameReader tokenizer = new NameReader(tokens);
    while(true) {
      tokenizer.read();
      grantees.add(tokenizer.getName());
      if(!tokens.peek().is(",")) {
        break;
      }

      tokens.next();
    }

    if(!tokens.peek().is("WITH")) {
      return;
    }

    tokens.next();
    // WITH options are read as name and value token pairs until the end of the statement.
    do {
      GrantOption entry = new GrantOption();
      entry.name = tokens.next().text;
      entry.value = tokens.next().text;
      this.withEntries.add(entry);
    } while(!tokens.peek().isEnd());
  }

  
  @Override
  public Object clone() {
    // The copy shares the grantees and privileges objects with this instance, and withEntries is
    // not carried over.
    GrantStatement stmt = new GrantStatement();
    stmt.grantees = grantees;
    stmt.privileges = privileges;
    stmt.type = type;
    stmt.target = target;
    return stmt;
  }
}
