/*
 * Statement that consumes and discards every remaining token from the lexer; accept does nothing.
 */
package IxlaDex;

final class SkipStatement extends SqlStatement {
   public SkipStatement(Lexer tokenizer, StatementContext parent) throws Exception {
      super(parent);

      while(!tokenizer.isAtEnd()) {
         tokenizer.next();
      }

   }

   private SkipStatement() {
      super(null);
   }

   @Override
   public void accept(StatementVisitor visitor) throws Exception {
   }

   @Override
   public Object clone() {
      SkipStatement clone = new SkipStatement();
      // The copy holds the original statement as its child instead of copying its state.
      clone.setChild(this);
      return clone;
   }

   @Override
   protected void setChild(SqlStatement child) {
      super.setChild(child);
   }
}
