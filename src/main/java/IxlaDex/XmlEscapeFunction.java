package IxlaDex;

public class XmlEscapeFunction extends SqlFunction {
   public XmlEscapeFunction() {
      // One required argument, and only strings are accepted.
      super("XML_ESCAPE", 12, 1, 1);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] params) throws Exception {
      this.checkArguments(params);
      // A null input yields null rather than an error.
      if (this.isNull(params[0])) {
         return null;
      } else if (params[0] instanceof String) {
         return SystemSettings.escapeXml((String)params[0]);
      } else {
         throw ErrorBuilder.create("Function", ErrorBuilder.localize("The parameter is not a valid value."), new Object[0]);
      }
   }
}
