package IxlaDex;

import java.util.Collections;
import java.util.Map;

/**
 * A table or view as a provider lists it: its name, its type ("TABLE" or "VIEW") and the values
 * of its descriptor (such as title, description, other:isInsertable) or of the API object that
 * gives it (the "id" of a survey for its responses table), found without regard to case.
 */
public class TableInfo extends PropertySet {
	public static final int TABLE = 1;
	public static final int VIEW = 2;

	private final String name;
	private final String type;

	public TableInfo(String name) {
		// A bare name makes a TABLE with no descriptor values.
		this(name, "TABLE", Collections.<String, String>emptyMap());
	}

	public TableInfo(String name, String type, Map<String, String> values) {
		super(null);
		this.name = name;
		this.type = type;
		// Each entry goes through setValue, so later lookups follow PropertySet's own rules.
		values.forEach(this::setValue);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * TABLE or VIEW, as the type says.
	 */
	public int getKind() {
		// Only "VIEW", in any case, gives VIEW. Any other type, null included, gives TABLE.
		return "VIEW".equalsIgnoreCase(type) ? VIEW : TABLE;
	}
}
