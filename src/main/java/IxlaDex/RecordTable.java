package IxlaDex;

import java.util.Vector;

/**
 * The records of a StateHolder: an element of the given tag (49 is a SET) holding StateRecords.
 */
class RecordTable {
    private final int tag;
    public Vector<StateRecord> records = new Vector<StateRecord>();

    public RecordTable(int tag) {
        this.tag = tag;
    }

    /**
     * Each record is read as a SEQUENCE (0x30), one after another, until the reader reports no
     * more inside the enclosing element.
     */
    public void read(DerReader reader) {
        reader.beginSequence(tag);
        while (reader.hasMore()) {
            StateRecord record = new StateRecord();
            record.readFrom(reader, 0x30);
            records.add(record);
        }
        reader.endSequence();
    }
}
