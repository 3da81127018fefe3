package IxlaDex;

import java.util.Locale;

/**
 * A table name as a map key: names that differ only in case name the same table.
 */
public final class TableName {
	private final String name;

	private TableName(String name) {
		this.name = name;
	}

	public static TableName of(String name) {
		return new TableName(name);
	}

	@Override
	public boolean equals(Object other) {
		// Equality ignores case, e.g. "Surveys" equals "SURVEYS".
		return other instanceof TableName && ((TableName) other).name.equalsIgnoreCase(name);
	}

	@Override
	public int hashCode() {
		// The hash uses the name upper-cased with Locale.ROOT, so names equal without regard to
		// case hash alike. The name must not be null.
		return name.toUpperCase(Locale.ROOT).hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
