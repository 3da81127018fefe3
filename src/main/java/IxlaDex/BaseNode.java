/*
 * Plain element node; the no-argument constructor passes a null parent.
 */
package IxlaDex;

public class BaseNode extends AbstractElement {
   public BaseNode() {
      this(null);
   }

   public BaseNode(ElementParent parent) {
      super(parent);
   }
}
