package IxlaDex;

/**
 * A node registered with a cursor: an id, and a state the cursor sets (1 once nothing remains).
 */
public class Node {
	private final long id;
	/**
	 * 0 until the cursor sets it, as Java starts int fields.
	 */
	private int state;

	public Node(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setState(int state) {
		this.state = state;
	}
}
