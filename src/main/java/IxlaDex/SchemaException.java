package IxlaDex;

/**
 * The checked exception of the engine. It carries a text id (such as "rsb:console_response") or a
 * numeric error code; the JDBC layer turns it into an SQLException through ConnectionUtils.wrap.
 */
public class SchemaException extends Exception {
	private final String id;
	private final int code;

	public SchemaException(String id, String message) {
		super(message);
		this.id = id;
		// Code 0 goes with a text id; getId is then what tells errors apart.
		this.code = 0;
	}

	public SchemaException(int code, String message) {
		super(message);
		// A null id means the numeric code is what tells errors apart.
		this.id = null;
		this.code = code;
	}

	public String getId() {
		return id;
	}

	public int getCode() {
		return code;
	}
}
