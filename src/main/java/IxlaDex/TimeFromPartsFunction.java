/*
 * Implements TIMEFROMPARTS. Hour, minute, second, fraction and precision are each converted to an
 * int, range-checked and combined into a DateTimeValue with kind 2 that holds the time to the
 * millisecond. Each failed conversion and each out-of-range value raises its own function error.
 */
package IxlaDex;

import java.sql.Types;

public class TimeFromPartsFunction extends SqlFunction
{
	public TimeFromPartsFunction()
	{
		super("TIMEFROMPARTS", Types.TIME, 5, 5);
	}

	@Override
	public Object evaluate(EvaluationContext context, Object[] args) throws Exception
	{
		checkParameters(args);

		int hour = 0, minutes = 0, seconds = 0, fraction = 0, precision=0;

		try
		{
			hour = ValueConverter.toInt(args[0], 0);
		}
		catch (Exception ex)
		{
			throw FunctionErrors.create("Function", FunctionErrors.text("Hour is not a valid value."), new Object[0]);
		}

		try
		{
			minutes = ValueConverter.toInt(args[1], 0);
		}
		catch (Exception ex)
		{
			throw FunctionErrors.create("Function", FunctionErrors.text("Minutes is not a valid value."), new Object[0]);
		}

		try
		{
			seconds = ValueConverter.toInt(args[2], 0);
		}
		catch (Exception ex)
		{
			throw FunctionErrors.create("Function", FunctionErrors.text("Seconds is not a valid value."), new Object[0]);
		}

		try
		{
			fraction = ValueConverter.toInt(args[3], 0);
		}
		catch (Exception ex)
		{
			throw FunctionErrors.create("Function", FunctionErrors.text("Fraction is not valid."), new Object[0]);
		}

		try
		{
			precision = ValueConverter.toInt(args[4], 0);
		}
		catch (Exception ex)
		{
			throw FunctionErrors.create("Function", FunctionErrors.text("Precision parameter is not valid."), new Object[0]);
		}

		if (hour < 0 || hour > 23)
			throw FunctionErrors.create("Function", FunctionErrors.text("Value of hour does not fall into the valid range."), new Object[0]);

		if (minutes < 0 || minutes > 59)
			throw FunctionErrors.create("Function", FunctionErrors.text("Value of minute does not fall into the valid range."), new Object[0]);
		if (seconds < 0 || seconds > 59)
			throw FunctionErrors.create("Function", FunctionErrors.text("Value of seconds does not fall into the valid range."), new Object[0]);
		if (precision < 0 || precision > 7)
			throw FunctionErrors.create("Function", FunctionErrors.text("Value of precision does not fall into the valid range."), new Object[0]);

		//pad or cut the fraction digits to the requested precision
		String frac = "" + fraction;
		// Examples: fraction 5 with precision 3 gives "005"; fraction 123456 with precision 3
		// gives "123"; precision 0 gives "".
		if (precision > frac.length())
		{
			for (int x=precision - frac.length();x > 0; x--)
			{
				frac = "0" + frac;
			}
		}
		else if (precision <= 0)
			frac = "";
		else
			frac = frac.substring(0, precision);

		int milli=0;
		// Digits are right-padded to three: "5" at precision 1 becomes "500", so 500 ms. Digits
		// past the third are dropped, so precision 7 with fraction 1234567 gives 123 ms.
		if (!SystemSettings.isNullOrEmpty(frac) )
		{
			// The digits are the fraction of a second: the first three give the milliseconds.
			milli = Integer.parseInt((frac + "000").substring(0, 3));
		}

		// The date part comes from the constants; only the time fields come from the arguments.
		DateTimeValue dt = new DateTimeValue(1970, 1, 1, hour, minutes, seconds, milli);
		dt.setKind(2);

		return dt;
	}
}
