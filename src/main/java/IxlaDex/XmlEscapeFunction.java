/*
 * SQL function XML_ESCAPE: it checks its arguments, returns null for a null argument and the
 * XML-escaped text for a String, and throws a function error for any other type.
 */
package IxlaDex;

import java.sql.Types;

public class XmlEscapeFunction extends SqlFunction {
   public XmlEscapeFunction() {
      super("XML_ESCAPE", Types.VARCHAR, 1, 1);
   }

   @Override
   public Object evaluate(EvaluationContext context, Object[] params) throws Exception {
      this.checkParameters(params);
      if (this.isNull(params[0])) {
         return null;
      } else if (params[0] instanceof String) {
         return SystemSettings.escapeXml((String)params[0]);
      } else {
         throw FunctionErrors.create("Function", FunctionErrors.text("The parameter is not a valid value."), new Object[0]);
      }
   }
}
