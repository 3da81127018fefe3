/*
 * Recognizes a fixed set of SQL function names, ignoring case, and finds the first such call among
 * the direct elements of a sequence expression.
 */
package IxlaDex;

class SpecialFunctions
{
	public static String connectionIdFunctionName = "CONNECTION_ID";
	public static String currentUserFunctionName = "CURRENT_USER";
	public static String databaseFunctionName = "DATABASE";
	public static String versionFunctionName = "VERSION";
	public static String scopeIdentityFunctionName = "SCOPE_IDENTITY";
	public static String lastInsertIdFunctionName = "LAST_INSERT_ID";
	public static String userFunctionName = "USER";
	
	public static String findSpecialFunctionName(Expression seq)
	{
		// Any other expression, and a sequence with no such call, gives null; the name is returned
		// as written, not upper-cased.
		if (seq instanceof SqlSequence)
		{
			Expression[] fields = ((SqlSequence) seq).getElements();
			for(int x = 0; x < fields.length; x++)
			{
				if (!(fields[x] instanceof FunctionCall))
					continue;
				FunctionCall func = (FunctionCall)fields[x];
				if( isSpecialFunctionName(func.getName()) )
				{
					return func.getName();
				}
			}
		}
		return null;
	}
	
	public static boolean isSpecialFunctionName(String functonName)
	{
		// Only the argument is upper-cased, so the public name fields, which can be reassigned,
		// must hold upper-case text to match.
		String str = functonName == null ? "" : functonName.toUpperCase();
		return str.equals(connectionIdFunctionName)
			|| str.equals(currentUserFunctionName)
			|| str.equals(databaseFunctionName)
			|| str.equals(versionFunctionName)
			|| str.equals(scopeIdentityFunctionName)
			|| str.equals(lastInsertIdFunctionName)
			|| str.equals(userFunctionName);
	}
}
