package IxlaDex;

class StringConverter implements ValueConverter
{
	private final HexEncoder md5Codec;

	public StringConverter(HexEncoder md5Codec)
	{
		this.md5Codec = md5Codec;
	}

	/**
	 * Only null and byte[] values are handled. Byte arrays become "0x" followed by the encoder's
	 * output, and any other type throws a STMT error.
	 */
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
				return "0x" + md5Codec.encode(value);
			}
			catch (Exception e)
			{
				throw SqlErrors.wrap(e, SqlState.STMT);
			}
		}

		throw SqlErrors.create(SqlState.STMT, "Could not cast the value to string with \"" + value.getClass().getName() + "\".");
	}
}
