package IxlaDex;

import java.util.HashMap;
import java.util.Map;

/**
 * The context a script or query runs in: its parameters, and the context of the running thread.
 */
public class ExecutionContext {
	private static final ThreadLocal<ExecutionContext> CURRENT = new ThreadLocal<>();
	private final Map<String, String> parameters = new HashMap<>();

	/**
	 * The context the current thread runs in, or null outside of one.
	 */
	public static ExecutionContext current() {
		return CURRENT.get();
	}

	/**
	 * Makes the context the current thread's (null: none).
	 */
	public static void setCurrent(ExecutionContext context) {
		CURRENT.set(context);
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}
}
