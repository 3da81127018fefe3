package IxlaDex;

/**
 * A DER sequence with a required primary octet string, followed by an optional encrypted blob and
 * an optional thumbprint, in that order.
 */
class OptionalBlobPair
{
    // Convenience to avoid passing around nulls.
    public byte[] Primary = Globals.emptyBytes;
    public byte[] Encrypted = null;
    public byte[] PublicKeyThumbprint = null;

    public void readFrom(DerReader reader, int tagToLookFor)
    {
        reader.beginSequence(tagToLookFor);
        Primary = reader.readOctetString();

        // Optional encrypted blob.
        if (reader.hasMore() && reader.peekTag() == 48)
        {
            Encrypted = reader.readOctetString();
        }

        // Optional Public Key Thumbprint.
        if (reader.hasMore() && reader.peekTag() == 49)
        {
            PublicKeyThumbprint = reader.readOctetString();
        }

        reader.endSequence();
    }

    public void writeTo(DerWriter writer, int tagToUse)
    {
        writer.beginSequence(tagToUse);
        writer.writeOctetString(Primary);

        // Null parts are left out; the others go under the tags (48, 49) that readFrom looks for.
        if (Encrypted != null)
        {
            writer.writeRaw(DerWriter.element(48, Encrypted));
        }

        if (PublicKeyThumbprint != null)
        {
            writer.writeRaw(DerWriter.element(49, PublicKeyThumbprint));
        }

        writer.endSequence();
    }

}
