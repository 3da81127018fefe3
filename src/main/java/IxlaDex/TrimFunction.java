/*
 * Implements SQL TRIM over one to three arguments. The first argument names the side: LEADING,
 * TRAILING or BOTH, in any case. The remaining arguments give either the text alone, trimmed of
 * spaces, or the characters to remove followed by the text. evaluate picks the mode and the
 * strings, and a static helper scans inward from the chosen ends while the current character is in
 * the removal set.
 */
package IxlaDex;

import java.sql.Types;

public class TrimFunction extends SqlFunction {
    private static int MODE_LEADING = 0;
    private static int MODE_TRAILING = 1;
    private static int MODE_BOTH = 2;
    public TrimFunction() {
        super("TRIM", Types.VARCHAR, 1, 3);
    }

    @Override
    public Object evaluate(EvaluationContext context, Object[] args) throws Exception {
        Object objParam = null;
        String strParam = null;
        String strValue = " ";
        int nMode = MODE_BOTH;
        // Arguments rejected by the inherited checkParameters give a null result rather than an
        // error.
        if (!checkParameters(args)) {
            return null;
        }
        objParam = args[0];
        strParam = ValueConverter.toText(objParam, null);
        if (SystemSettings.equalsIgnoreCase("LEADING", strParam)) {
            nMode = MODE_LEADING;
        } else if (SystemSettings.equalsIgnoreCase("TRAILING", strParam)) {
            nMode = MODE_TRAILING;
        } else if (SystemSettings.equalsIgnoreCase("BOTH", strParam)) {
            nMode = MODE_BOTH;
        } else {
            // Any other first argument fails with an error instead of falling back to BOTH.
            throw FunctionErrors.create("Function", FunctionErrors.text("The first parameter of function TRIM is invalid. The possible values are 'LEADING', 'TRAILING' or 'BOTH'."), new Object[0]);
        }
        // With two arguments, the default removal set of one space stays; with three, the second
        // argument replaces it. Example: TRIM('LEADING', 'x', 'xxab') yields 'ab'.
        if (args.length == 2) {
            strParam = ValueConverter.toText(args[1], null);
        } else if (args.length == 3) {
            strValue = ValueConverter.toText(args[1], null);
            strParam = ValueConverter.toText(args[2], null);
        }
        // A null removal set yields null before the text is looked at.
        if (strValue == null) {
            return null;
        }
        // Null or empty text is returned unchanged, so the helpers, which call value.length(),
        // never receive null.
        if (SystemSettings.isNullOrEmpty(strParam)) {
            return strParam;
        }
        // strValue holds the characters to remove, strParam the text to trim
        if (nMode == MODE_LEADING) {
            return trimLeading(strValue, strParam);
        } else if (nMode == MODE_TRAILING) {
            return trimTrailing(strValue, strParam);
        }
        return trimBoth(strValue, strParam);
    }
    /**
     * Moves startIndex forward past removal characters, then moves endIndex back, stopping each
     * side at the first character not in the set. The second loop also stops at startIndex, so the
     * ends never cross. With removal "x", "xxabx" gives start 2, end 4 and "ab"; "xxx" gives an
     * empty string. If nothing is removed, the same String instance is returned.
     */
    private static String trimBoth(String param, String value) {
        char[] cValue = param.toCharArray();
        int startIndex = 0;
        int endIndex = value.length();
        boolean flag = true;
        while (startIndex < endIndex && flag) {
            flag = false;
            for (int i = 0; i < cValue.length; i++) {
                if (value.charAt(startIndex) == cValue[i]) {
                    flag = true;
                    startIndex++;
                    break;
                }
            }
        }
        flag = true;
        while (endIndex > startIndex && flag) {
            flag = false;
            for (int i = 0; i < cValue.length; i++) {
                if (value.charAt(endIndex - 1) == cValue[i]) {
                    flag = true;
                    endIndex--;
                    break;
                }
            }
            if (!flag) {
                break;
            }
        }
        if (startIndex <= 0 && endIndex >= value.length()) {
            return value;
        }
        return value.substring(startIndex, endIndex);
    }
    /**
     * Only startIndex moves. With removal " -", "- a" gives start 2 and the result "a".
     */
    private static String trimLeading(String param, String value) {
        char[] cValue = param.toCharArray();
        int startIndex = 0;
        int endIndex = value.length();
        boolean flag = true;
        while (startIndex < endIndex && flag) {
            flag = false;
            for (int i = 0; i < cValue.length; i++) {
                if (value.charAt(startIndex) == cValue[i]) {
                    flag = true;
                    startIndex++;
                    break;
                }
            }
        }
        if (startIndex > 0) {
            return value.substring(startIndex, endIndex);
        }
        return value;
    }
    /**
     * Mirrors trimLeading from the end. With removal "0", "1200" gives endIndex 2 and the result
     * "12".
     */
    private static String trimTrailing(String param, String value) {
        char[] cValue = param.toCharArray();
        int startIndex = 0;
        int endIndex = value.length();
        boolean flag = true;
        while (endIndex > startIndex && flag) {
            flag = false;
            for (int i = 0; i < cValue.length; i++) {
                if (value.charAt(endIndex - 1) == cValue[i]) {
                    flag = true;
                    endIndex--;
                    break;
                }
            }
        }
        if (endIndex < value.length()) {
            return value.substring(startIndex, endIndex);
        }
        return value;
    }
}
