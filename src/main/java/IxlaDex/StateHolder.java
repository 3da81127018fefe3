package IxlaDex;

/**
 * Holds a version, metadata and records read from a stream.
 */
class StateHolder {

	/**
	 * Version of state format.
	 */
	public int version = 0;

	/**
	 * State metadata.
	 */
	public MetadataTable metadata = new MetadataTable();

	/**
	 * State records.
	 */
	public RecordTable records = new RecordTable(49);

	/**
	 * Reads/restore this holder from specified stream.
	 * @param s The input stream to read from.
	 */
	public void readFrom(DerReader s) {
		// The version, metadata and records are read inside one guard, in this order, which must
		// match the order of the writer.
		s.beginSequence();
		this.version = s.readInteger();
		this.metadata.read(s);
		this.records.read(s);
		s.endSequence();
	}
}
