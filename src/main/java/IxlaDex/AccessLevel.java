package IxlaDex;

/**
 * How well a compared column picks a table's rows, as the planner rates it: Ultimate for a key or
 * a filter the API answers, None for any other column; with a weight, -1 for none.
 */
public class AccessLevel {
	public enum Type {
		None,
		Ultimate
	}

	private final Type type;
	private final int weight;

	/**
	 * Both values are stored as given; nothing here ties a None type to weight -1.
	 */
	public AccessLevel(Type type, int weight) {
		this.type = type;
		this.weight = weight;
	}

	public Type getType() {
		return type;
	}

	public int getWeight() {
		return weight;
	}
}
