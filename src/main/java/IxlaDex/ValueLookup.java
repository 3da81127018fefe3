package IxlaDex;

/**
 * A list of values that a value can be looked up in by name.
 */
public interface ValueLookup {
	/**
	 * The value of the list that has the name, without regard to case; null when none has.
	 */
	String getValue(String name);

	/**
	 * Every value in the list, whatever its name.
	 */
	String[] getValues();
}
