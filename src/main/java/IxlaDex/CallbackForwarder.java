/*
 * Passes every CallbackListener callback unchanged to an optional inner listener and drops it when
 * none is set. It also owns an Evaluator used to convert strings. The constructor builds that
 * evaluator with this forwarder as one argument and the given instance, or the forwarder itself
 * when the instance is null, as the other. It fixes the evaluator's options while setupMode is on.
 * convertString runs text through the evaluator and rethrows its checked EvaluatorException as the
 * unchecked EvaluationFailure.
 */
package IxlaDex;

public class CallbackForwarder implements CallbackListener
{
	/**
	 * Built once in the constructor and reused by every convertString call.
	 */
	private Evaluator engine=null;
	/**
	 * May be null, in which case every callback below does nothing.
	 */
	private CallbackListener listener=null;

	public CallbackForwarder()
	{
		// With no listener, callbacks go nowhere and the forwarder itself becomes the evaluator's
		// target.
		this(null);
	}

	public CallbackForwarder(CallbackListener listener)
	{
		this(listener, null);
	}

	public CallbackForwarder(CallbackListener listener, Object instance)
	{
		this.listener = listener;

		try
		{
			this.engine = new Evaluator(this, instance == null ? this : instance);
			// setupMode stays on while the options below are applied and is switched off after the
			// try block, whether or not one of them throws.
			engine.setupMode=true;
			engine.setDebug(false);
			engine.setTimeout(60);
			engine.setVersion(3305);
			engine.setPrefix("");
			engine.setDelimiter("");
			engine.setSuffix("");
			engine.setStrict(false);
		}
		catch (EvaluatorException e) {}

		engine.setupMode=false;
	}

	public String convertString(String raw)
	{
		try
		{
			// Wrapping the checked failure means callers need not declare EvaluatorException.
			return engine.convert(raw);
		}
		catch (EvaluatorException ex)
		{
			throw new EvaluationFailure(ex);
		}
	}

	@Override
	public void onColumn(String name, String caption, String stringVal, int length, int[] funcList, boolean[] types, int[] args, String[] formats)
	{
		// Every callback in this class follows this pattern: the same arguments go to the listener
		// when one is set, otherwise the call is dropped.
		if (listener != null)
			listener.onColumn(name, caption, stringVal, length, funcList, types, args, formats);
	}

	@Override
	public void onColumns(String name, String dataset, String col, String type, String size, boolean[] quote, String[] formats, boolean[] isNullable, int[] ids, String[] updFuncs)
	{
		if (listener != null)
			listener.onColumns(name, dataset, col, type, size, quote, formats, isNullable, ids, updFuncs);
	}

	@Override
	public void onValue(String name, String value, int code)
	{
		if (listener != null)
			listener.onValue(name, value, code);
	}

	@Override
	public void onUpdateCount(String name, int updateCount, String totalTime)
	{
		if (listener != null)
			listener.onUpdateCount(name, updateCount, totalTime);
	}

	@Override
	public void onFlags(String name, int code, boolean[] args)
	{
		if (listener != null)
			listener.onFlags(name, code, args);
	}

	@Override
	public void onNotice(String name, int code, String message)
	{
		if (listener != null)
			listener.onNotice(name, code, message);
	}

	@Override
	public void onProcedure(String name, String catalog, String schema, String procedure, String column, String type, int code, String size, String[] values, String text, int count)
	{
		if (listener != null)
			listener.onProcedure(name, catalog, schema, procedure, column, type, code, size, values, text, count);
	}

	@Override
	public void onParameter(String name, int code, String catalog, String schema, String procedure, String column, String type, int count, String size, long length, String text, boolean[] flags)
	{
		if (listener != null)
			listener.onParameter(name, code, catalog, schema, procedure, column, type, count, size, length, text, flags);
	}

	@Override
	public void onWarning(String name, int code, String message)
	{
		if (listener != null)
			listener.onWarning(name, code, message);
	}

	@Override
	public void onKeyUpdate(String name, int updateCount, String totalTime, String id)
	{
		if (listener != null)
			listener.onKeyUpdate(name, updateCount, totalTime, id);
	}

	@Override
	public void onBinary(String quote, int updateCount, byte[] data, int indType, String text)
	{
		if (listener != null)
			listener.onBinary(quote, updateCount, data, indType, text);
	}

	@Override
	public void onRaw(String raw)
	{
		if (listener != null)
			listener.onRaw(raw);
	}

	@Override
	public void onBlob(String name, byte[] data, String col, String type, String size, boolean[] flags)
	{
		if (listener != null)
			listener.onBlob(name, data, col, type, size, flags);
	}

	@Override
	public void onStatement(String sql, String first, String second, int[] list1, String[] list2, String[] list3, String[] list4)
	{
		if (listener != null)
			listener.onStatement(sql, first, second, list1, list2, list3, list4);
	}

	@Override
	public void onPair(String name, String value)
	{
		if (listener != null)
			listener.onPair(name, value);
	}

	@Override
	public void onFunctions(String name, int code, String[] funcNames, String col, String type, String size, String dataset)
	{
		if (listener != null)
			listener.onFunctions(name, code, funcNames, col, type, size, dataset);
	}

	@Override
	public void onRow(String name, int code, String col, String type, String size, String dataset, String srcTable, long rows, byte[] indicators)
	{
		// Arrays are passed by reference, so the inner listener sees the very arrays the caller
		// passed in.
		if (listener != null)
			listener.onRow(name, code, col, type, size, dataset, srcTable, rows, indicators);
	}
}
