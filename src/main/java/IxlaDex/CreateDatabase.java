/*
 * Parses a DATABASE statement: an optional IF NOT EXISTS, a name, then comma-separated KEY = VALUE
 * options that are kept in the order read. The getters expose the parsed name, flag and options;
 * accept does nothing; clone copies the fields into a new instance.
 */
package IxlaDex;

final class CreateDatabase extends SqlStatement {
   private String tableName;
   private boolean ifNotExists = false;
   private ItemList<OptionEntry> options;

   public CreateDatabase() {
      super(null);
      options = new ItemList();
   }

   public CreateDatabase(Lexer tokenizer) throws Exception {
      super(null);
      options = new ItemList();
      // The tokenizer must be positioned at DATABASE, or expect fails.
      tokenizer.expect("DATABASE");
      if (tokenizer.peek().is("IF")) {
         tokenizer.next();
         tokenizer.expect("NOT");
         tokenizer.expect("EXISTS");
         ifNotExists = true;
      }

      Token token = tokenizer.next();
      // End of input where the name should be raises a parse error built from the end token's text
      // and the position.
      if (token.isEnd()) {
         throw tokenizer.createError(Messages.format("Unknown token {0} encountered during parsing at position {1}", new Object[]{token.text, tokenizer.position()}));
      } else {
         tableName = token.text;

         // Reads KEY = VALUE pairs separated by commas
         while(true) {
            Token key = tokenizer.next();
            // End of input after the name, or after a comma, ends parsing normally, so a statement
            // with no options is valid.
            if (key.isEnd()) {
               return;
            }

            tokenizer.expect("=");
            Token value = tokenizer.next();
            OptionEntry option = new OptionEntry();
            // DRIVER, DBURL and VERSION are matched case-insensitively and stored upper-case; any
            // other key keeps its original spelling. The value text is stored as read.
            if (SystemSettings.equalsIgnoreCase("DRIVER", key.text)) {
               option.name = "DRIVER";
               option.value = value.text;
            } else if (SystemSettings.equalsIgnoreCase("DBURL", key.text)) {
               option.name = "DBURL";
               option.value = value.text;
            } else if (SystemSettings.equalsIgnoreCase("VERSION", key.text)) {
               option.name = "VERSION";
               option.value = value.text;
            } else {
               option.name = key.text;
               option.value = value.text;
            }

            options.add(option);
            // Any token other than a comma ends parsing without an error, and that token is left
            // unread.
            if (!tokenizer.peek().is(",")) {
               return;
            }

            tokenizer.next();
         }
      }
   }

   public int getOptionCount() {
      return options.size();
   }

   public OptionEntry getOption(int index) {
      return options.get(index);
   }

   public String getTableName() {
      return tableName;
   }

   public boolean isIfNotExists() {
      return ifNotExists;
   }

   @Override
   public void accept(StatementVisitor visitor) throws Exception {
   }

   @Override
   public Object clone() {
      CreateDatabase clone = new CreateDatabase();
      clone.tableName = tableName;
      clone.ifNotExists = ifNotExists;
      clone.options = (ItemList)options.clone();
      return clone;
   }
}
