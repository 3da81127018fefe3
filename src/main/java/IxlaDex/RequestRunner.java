package IxlaDex;

/**
 * Runs one request described by a property set; rows read are handed to that property set.
 */
public interface RequestRunner {
	/**
	 * Rows read go to props, and failures are raised as SchemaException.
	 */
	void execute(PropertySet props) throws SchemaException;

	void configure(ConnectionConfig config);
}
