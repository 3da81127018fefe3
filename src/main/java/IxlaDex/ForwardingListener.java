/*
 * Owns a ConversionEngine that reports its status, detail, progress, data and item events back to
 * this object, which passes each one to the optional StatusListener and drops it when no listener
 * was given. convert hands text to the engine and rethrows a ConversionException as an unchecked
 * ConversionRuntimeException. The engine is configured once in the constructor with verbose off,
 * mode 0 and timeout 60.
 */
package IxlaDex;

public class ForwardingListener implements EngineCallback {

	private ConversionEngine engine = null;
	private StatusListener listener = null;

	public ForwardingListener() {
		this(null);
	}

	public ForwardingListener(StatusListener listener) {
		this(listener, null);
	}

	/**
	 * Events go to this object unless a separate event handler is supplied. Configuration errors
	 * are swallowed, and the engine stays null only if its constructor throws, in which case the
	 * last line fails.
	 */
	public ForwardingListener(StatusListener listener, Object eventHandler) {
		this.listener = listener;
		try {
			engine = new ConversionEngine(this, eventHandler == null ? this : eventHandler);
			// The configuring flag is raised before the setup calls and lowered after the try
			// block, even when one of the settings throws and the remaining settings are skipped.
			engine.configuring = true;
			engine.setVerbose(false);
			engine.setMode(0);
			engine.setTimeout(60);
		} catch (ConversionException ex) {

		}

		engine.configuring = false;
	}

	public String convert(String content) {
		try {
			return engine.convert(content);

		} catch (ConversionException ex) {
			throw new ConversionRuntimeException(ex);
		}
	}

	@Override
	public void onStatus(int status, String process) {
		// Each callback below checks for a null listener, so a listener-less instance can still
		// run conversions.
		if (listener != null) {
			listener.onStatus(status, process);
		}
	}

	@Override
	public void onDetail(int status, String process, String message) {
		if (listener != null) {
			listener.onDetail(status, process, message);
		}
	}

	@Override
	public void onProgress(int status, String process, int progress, String message, boolean allowCancel) {
		if (listener != null) {
			listener.onProgress(status, process, progress, message, allowCancel);
		}
	}

	@Override
	public void onData(String outputName, int length, byte[] data, String position, String selectedRows, String eventId, boolean[] eventLocks) {
		if (listener != null) {
			listener.onData(outputName, length, data, position, selectedRows, eventId, eventLocks);
		}
	}

	@Override
	public void onItem(String itemName, int key, String value) {
		if (listener != null) {
			listener.onItem(itemName, key, value);
		}
	}
}
