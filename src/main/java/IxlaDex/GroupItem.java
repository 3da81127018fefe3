package IxlaDex;

/**
 * One element of the [0] list of a SectionParser section, kept in its DER encoding.
 */
class GroupItem {
    /**
     * Starts empty, not null, so an item never read has zero bytes.
     */
    public byte[] encoded = Globals.emptyBytes;

    public void read(DerReader reader) {
        encoded = reader.readElement();
    }
}
