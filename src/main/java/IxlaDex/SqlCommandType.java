package IxlaDex;

/**
 * The kind of SQL statement a request carries out.
 */
public enum SqlCommandType {
	/**
	 * Only the four data statements have a kind here; SHOW, SET and DDL do not.
	 */
	SELECT,
	INSERT,
	UPDATE,
	DELETE
}
