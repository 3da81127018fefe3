/*
 * Holds one call record tied to an Interpreter and to the owner's context at creation; each setter
 * records one shape of call and sets kind from 1 to 5, and a kind of 0, before any setter runs,
 * means idle.
 */
package IxlaDex;

class CallState {
  private Interpreter owner;
  private Object context;
  /**
   * 1 binding, 2 span, 3 indexed, 4 expression, 5 triple; setters do not clear fields left by an
   * earlier kind.
   */
  private int kind;
  private String key;
  private String expression;
  private String label;
  private int[] positions;
  private int offset;
  private int length;
  private int index;
  private String text;

  CallState(Interpreter owner) {
      this.owner = owner;
      // Taken once here, so later changes to the owner's current context leave this record
      // unchanged.
      this.context = owner.currentContext;
   }

  void setBinding(String key, String expression, String label, int[] positions) {
      this.kind = 1;
      this.key = key;
      this.expression = expression;
      this.label = label;
      this.positions = positions;
   }

  void setSpan(String key, String expression, String label, int offset, int length) {
      this.kind = 2;
      this.key = key;
      this.expression = expression;
      this.label = label;
      this.offset = offset;
      this.length = length;
   }

  void setIndexed(int index, String text) {
      this.kind = 3;
      this.index = index;
      this.text = text;
   }

  void setExpression(String expression) {
      this.kind = 4;
      this.expression = expression;
   }

  void setTriple(String key, String expression, String label) {
      this.kind = 5;
      this.key = key;
      this.expression = expression;
      this.label = label;
   }

  boolean isIdle() {
      return this.kind == 0;
   }
}
