package IxlaDex;

/**
 * A table that an object of the API gives, such as the responses table of a survey: its name, and
 * the values of the object ("id").
 */
public class TableInfo extends PropertySet {
	private final String name;

	public TableInfo(String name) {
		super(null);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
