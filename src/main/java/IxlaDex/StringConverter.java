/*
 * Converts values to strings for a cast: null stays null, and a byte array becomes "0x" followed
 * by its hex encoding. Any other type is rejected with a statement error that names its class.
 */
package IxlaDex;

class StringConverter implements ValueConverter
{
	private final HexEncoder hexEncoder;

	public StringConverter(HexEncoder hexEncoder)
	{
		this.hexEncoder = hexEncoder;
	}

	@Override
	public Object convert(Object value, TargetType type) throws Exception
	{
		if (value == null)
			return null;

		if (value instanceof byte[])
		{
			//Convert bytearray column to HEX-string
			try
			{
				return "0x" + hexEncoder.encode(value);
			}
			catch (Exception e)
			{
				throw SqlErrors.wrap(e, SqlState.STMT);
			}
		}

		throw SqlErrors.create(SqlState.STMT, "Could not cast the value to string with \"" + value.getClass().getName() + "\".");
	}
}
