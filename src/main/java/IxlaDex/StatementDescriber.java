package IxlaDex;

/**
 * Names the kind of a statement in messages, e.g. "Routine" for a CALL.
 */
public class StatementDescriber {
	private final SqlStatement statement;

	public StatementDescriber(SqlStatement statement) {
		this.statement = statement;
	}

	public String typeName() {
		// The class name without a trailing "Statement": ShowStatement gives "Show".
		return statement.getClass().getSimpleName().replaceFirst("Statement$", "");
	}
}
