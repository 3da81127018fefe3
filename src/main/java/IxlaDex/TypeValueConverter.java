/*
 * Adapts a TypeConversions to the TypeConverter and ValueConverter interfaces. Text goes through
 * parse with the java.sql.Types code of the target type, and the result is cast to that type's
 * wrapper; other values go to the matching as* method, with a shortcut when the value already has
 * the wrapper type. Null input gives the caller's default, and so does blank text in the String
 * branches. The conversions are made on first use when none was given.
 */
package IxlaDex;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Types;

public class TypeValueConverter implements TypeConverter, ValueConverter
{
	/**
	 * Stays null until first use when built without conversions; getDelegate then fills it and
	 * keeps it.
	 */
	private TypeConversions delegate;
	
	public TypeValueConverter()
	{
		this(null);
	}
	
	public TypeValueConverter(TypeConversions delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	public BigDecimal toBigDecimal(Object value, BigDecimal defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			// The java.sql.Types code passed to parse selects the target type, as in convert:
			// DECIMAL gives BigDecimal and DOUBLE gives Double, for example.
			Object val = this.getDelegate().parse(value.toString(), Types.DECIMAL, -1);
			if( val == null )
				return defaultValue;
			// DECIMAL parsing returns a BigDecimal for non-blank text, so this cast holds.
			return (BigDecimal)val;
		}
		return this.getDelegate().asBigDecimal(value, -1);
	}
		
	@Override
	public double toDouble(Object value, double defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			// The scale has no effect here; parse rounds only DECIMAL and NUMERIC.
			Object val = this.getDelegate().parse(value.toString(), Types.DOUBLE, 0);
			if( val == null )
				return defaultValue;
			return ((Double)val).doubleValue();
		}
		return this.getDelegate().asDouble(value, 0);
	}

	public float convertFloat(Object value, float defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			Object val = this.getDelegate().parse(value.toString(), Types.FLOAT, 0);
			if( val == null )
				return defaultValue;
			// parse returns a Float for FLOAT, so this cast holds.
			return ((Float)val).floatValue();
		}
		return this.getDelegate().asFloat(value, 0);
	}
	
	@Override
	public int toInt(Object value, int defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			Object val = this.getDelegate().parse(value.toString(), Types.INTEGER, 0);
			if( val == null )
				return defaultValue;
			// Text such as "2.7" parses to 2, the fraction dropped.
			return ((Integer)val).intValue();
		}
		// An Integer needs no conversion; other numbers go through BigDecimal.
		if( value instanceof Integer )
			return ((Integer)value).intValue();
		return this.getDelegate().asInt(value);
	}

	@Override
	public long toLong(Object value, long defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			Object val = this.getDelegate().parse(value.toString(), Types.BIGINT, 0);
			if( val == null )
				return defaultValue;
			return ((Long)val).longValue();
		}
		if( value instanceof Long )
			return ((Long)value).longValue();
		return this.getDelegate().asLong(value);
	}
	
	public short convertShort(Object value, short defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			Object val = this.getDelegate().parse((String)value, Types.SMALLINT, 0);
			if( val == null )
				return defaultValue;
			return ((Short)val).shortValue();
		}
		if( value instanceof Short )
			return ((Short)value).shortValue();
		return this.getDelegate().asShort(value);
	}
	
	public byte convertByte(Object value, byte defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			Object val = this.getDelegate().parse(value.toString(), Types.TINYINT, 0);
			if( val == null )
				return defaultValue;
			return ((Byte)val).byteValue();
		}
		if( value instanceof Byte )
			return ((Byte)value).byteValue();
		return this.getDelegate().asByte(value);
	}
	
	@Override
	public byte[] toBytes(Object value, Charset charset, byte[] defaultValue) throws Exception
	{
		// asBytes returns the default for null, so no check is needed here.
		return this.getDelegate().asBytes(value, charset, defaultValue);
	}
	
	@Override
	public boolean toBoolean(Object value, boolean defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof String )
		{
			Object val = this.getDelegate().parse(value.toString(), Types.BOOLEAN, 0);
			if( val == null )
				return defaultValue;
			return ((Boolean)val).booleanValue();
		}
		if( value instanceof Boolean )
			return ((Boolean)value).booleanValue();
		return this.getDelegate().asBoolean(value);
	}
	
	@Override
	public DateTimeValue toDateTime(Object value, DateTimeValue defaultValue) throws Exception
	{
		Object val = this.getDelegate().asDateTime(value, defaultValue);
		// asDateTime already gives the default for null and a DateTimeValue otherwise, so this
		// test only matters when the default itself is null.
		if( val == null )
			return defaultValue;
		return (DateTimeValue)val;
	}
	
	public DateTimeValue copyDateTime(Object value, DateTimeValue defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		if( value instanceof DateTimeValue )
		{
			DateTimeValue val = (DateTimeValue)value;
			// A new DateTimeValue with the same time, nanos and zone, so the caller does not hold
			// the given instance.
			return new DateTimeValue(val.getTime(), val.getNanos(), val.getZone());
		}
		// Any other value is read from its text.
		return this.getDelegate().parseDateTime(value.toString());
	}
	
	@Override
	public String toText(Object value, String defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		// Text is returned unchanged, even when blank.
		if( value instanceof String )
			return (String)value;
		return this.getDelegate().asText(value);
	}
	
	@Override
	public Object convert(Object value, int sqltype, int scale, Object defaultValue) throws Exception
	{
		if( value == null )
			return defaultValue;
		// A null value has already returned the default, so the defaults handed to the *OrDefault
		// helpers below never apply.
		switch( sqltype )
		{
			case Types.VARCHAR: //String
				// Text stays as it is; other values get their asText form, such as plain digits
				// for a BigDecimal.
				return this.toText(value, (String)null);
			case Types.BIGINT: //Long
				return this.getDelegate().longOrDefault(value, 0L);
			case Types.DOUBLE: //Double
				return this.getDelegate().doubleOrDefault(value, 0.0);
			case Types.INTEGER: //Int
				return this.getDelegate().intOrDefault(value, 0);
			case Types.SMALLINT: //Short
				return this.getDelegate().shortOrDefault(value, (short)0);
			case Types.TINYINT: //Byte
				return this.getDelegate().byteOrDefault(value, (byte)0);
			case Types.FLOAT: //Float
				return this.getDelegate().floatOrDefault(value, 0.0f);
			case Types.BOOLEAN: //Bool
				return this.getDelegate().booleanOrDefault(value, false);
			case Types.TIME: //Time
				return this.getDelegate().timeOrDefault(value, null);
			case Types.TIMESTAMP: //Date time
				// Text with an offset keeps it as the zone; DATE has no case and reaches the text
				// conversion at the end.
				return this.getDelegate().asDateTime(value, (DateTimeValue)null);
			case Types.BINARY: //Binary
			case Types.VARBINARY: //VarBinary
			case Types.LONGVARBINARY: //LongVarBinary
			case Types.BLOB: //BLOB
				return this.getDelegate().bytesOrDefault(value, (byte[])null);
			case 5001:
			case 5000:
			case 5002:
			case 5003:
				// These four codes skip the asText step here, though convertValue takes the
				// value's text anyway.
				return this.getDelegate().convertValue(value, sqltype, scale);
		}
		// other types are converted from their text form
		return this.getDelegate().convertValue(this.getDelegate().asText(value), sqltype, scale);
		
	}
	
	/**
	 * The value as the target type asks, by its java.sql.Types code and scale.
	 */
	@Override
	public Object convert(Object value, TargetType type) throws Exception
	{
		return this.convert(value, type.getSqlType(), type.getScale(), null);
	}
	
	private TypeConversions getDelegate()
	{
		if( this.delegate == null )
			this.delegate = TypeConversions.DEFAULT_PROVIDER.create();
		return this.delegate;
	}
}
