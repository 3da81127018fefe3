package IxlaDex;

/**
 * The part of the engine an error comes from: its core (paging, connections) or the running
 * statement; each with the SQLSTATE it reports.
 */
public enum SqlState {
	CORE("HY000"),
	/**
	 * SqlErrors puts this code into the exception, so changing it changes the code callers see.
	 */
	STMT("07006");

	private final String code;

	SqlState(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
