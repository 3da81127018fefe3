package IxlaDex;

/**
 * A handler that reads a table's rows for the script it runs in.
 */
public interface SurveyLoader {
	/**
	 * Fails with SchemaException when the rows cannot be read.
	 */
	void load(JsonDocument document) throws SchemaException;

	/**
	 * The survey the handler reads, when it reads one survey's table; null otherwise.
	 */
	String getSurveyName();
}
