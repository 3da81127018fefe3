package IxlaDex;

/**
 * The kind of SQL statement a request carries out.
 */
public enum StatementType {
	SELECT,
	INSERT,
	UPDATE,
	DELETE
}
