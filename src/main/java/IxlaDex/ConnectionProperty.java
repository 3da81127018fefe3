package IxlaDex;

/**
 * Connection settings that engine code reads by constant (DataConnection.getBoolean); each is the
 * setting of its name.
 */
public enum ConnectionProperty {
	/**
	 * Read through name(), so renaming this constant changes which setting is read.
	 */
	ResetSchemaCacheOnDDL
}
