package IxlaDex;

import java.util.Vector;

/**
 * The metadata of a StateHolder: a SEQUENCE of entries, each a ValueSlot.
 */
class MetadataTable {
    public Vector<ValueSlot> entries = new Vector<ValueSlot>();

    /**
     * Entries are appended in the order read, until the sequence has no more. An empty sequence
     * leaves the list empty.
     */
    public void read(DerReader reader) {
        reader.beginSequence();
        while (reader.hasMore()) {
            ValueSlot entry = new ValueSlot();
            entry.readFrom(reader, 0x30);
            entries.add(entry);
        }
        reader.endSequence();
    }
}
