/*
 * SQL SPLIT(text, separator, index): splits the text on the first character of the separator and
 * returns the part at a 1-based index, counting from the end when the index is negative. Any null
 * argument, an empty separator or an out-of-range index gives null.
 */
package IxlaDex;

import java.sql.Types;

public class SplitFunction extends SqlFunction {

    public SplitFunction() {
        super("SPLIT", Types.VARCHAR, 3, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] parameters) throws Exception {
        checkParameters(parameters);

        if (isNull(parameters[0]) || isNull(parameters[1]) || isNull(parameters[2])) {
            return null;
        }

        String target = ValueConverter.toText(parameters[0], null);
        String separator = ValueConverter.toText(parameters[1], null);
	    if (SystemSettings.isNullOrEmpty(separator)) {
		    return null;
	    }

        int index = ValueConverter.toInt(parameters[2], 1);

        String[] items = SystemSettings.split(target, separator.charAt(0));

        // Convert the 1-based index (negative counts from the end) to an array index.
		if (index < 0) {
			// With parts a, b, c: index 2 becomes 1 and gives b, -1 becomes 2 and gives c, and 0
			// becomes -1 and gives null.
			index += items.length;
		} else {
			--index;
		}

	    if (index < 0 || index >= items.length) {
	        return null;
	    }

	    return items[index];
    }
}
