package IxlaDex;

/**
 * Wraps a ScriptChannel and forwards its messages and locations to an optional listener.
 */
public class ChannelWrapper implements ChannelListener
{
	private ScriptChannel channel = null;

	private ChannelListener listener = null;


	/**
	 * Instantiate a new instance.
	 */
	public ChannelWrapper()
	{
		this(null);
	}

	/**
	 * Instantiate a new instance.
	 *
	 * @param listener
	 *            The listener that messages are forwarded to; may be null.
	 */
	public ChannelWrapper(ChannelListener listener)
	{
		this(listener, null);
	}

	/**
	 * Instantiate a new instance.
	 *
	 * @param listener
	 *            The listener that messages are forwarded to; may be null.
	 * @param lockObject
	 *            Object handed to the channel; if null, this wrapper is used.
	 */
	public ChannelWrapper(ChannelListener listener, Object lockObject)
	{
		this.listener = listener;

		try
        {
            // The channel is given the lock object if one was supplied, and this wrapper
            // otherwise.
            channel = new ScriptChannel(this, lockObject == null ? this : lockObject);
		    // Defaults are applied while the initializing flag is true, and the flag is cleared
		    // afterwards.
		    channel.initializing = true;
            channel.setTracing(false);
            channel.setTimeout(0);
            channel.setMode(0);
            channel.setWorkspace("");
            channel.setState(new byte[0]);
            channel.setKey(new byte[0]);
            channel.setData(new byte[0]);
            channel.setLanguage("");
            channel.setScript("");
            channel.setStrict(false);
            channel.setFlags(0);
            channel.setEnabled(false);
        }
        catch (CodedException e)
        {
        }
		channel.initializing = false;
	}

	/**
	 * Evaluates an expression on the channel.
	 *
	 * @param expr
	 *            The script expression.
	 */
	public String evaluate(String expr)
	{
		try
		{
			return channel.evaluate(expr);
		}
		catch (CodedException e)
		{
			// Checked channel errors are rethrown unchecked.
			throw new ScriptRuntimeException(e);
		}
	}

	@Override
	public void onMessage(int errorOrWarningType, String text)
	{
		if (listener != null)
			listener.onMessage(errorOrWarningType, text);
	}

	@Override
	public void onLocation(long location, int errorOrWarningType)
	{
		if (listener != null)
			listener.onLocation(location, errorOrWarningType);
	}
}
