package IxlaDex;

/**
 * A DER sequence with a required primary octet string, followed by an optional encrypted blob and
 * an optional thumbprint, in that order.
 */
class OptionalBlobPair
{
    // Convenience to avoid passing around nulls.
    public byte[] Primary = Constants.EMPTY_BYTES;
    public byte[] Encrypted = null;
    public byte[] PublicKeyThumbprint = null;

    public void readFrom(DerReader reader, int tagToLookFor)
    {
        reader.enterSequence(tagToLookFor);
        Primary = reader.readOctets();

        // Optional encrypted blob.
        if (reader.hasMore() && reader.peekTag() == 48)
        {
            Encrypted = reader.readOctets();
        }

        // Optional Public Key Thumbprint.
        if (reader.hasMore() && reader.peekTag() == 49)
        {
            PublicKeyThumbprint = reader.readOctets();
        }

        reader.exitSequence();
    }

    public void writeTo(DerWriter writer, int tagToUse)
    {
        writer.beginSequence(tagToUse);
        writer.writeOctets(Primary);

        // Null parts are left out, which matches the optional reads in readFrom.
        if (Encrypted != null)
        {
            writer.writeOctets(Encrypted);
        }

        if (PublicKeyThumbprint != null)
        {
            writer.writeOctets(PublicKeyThumbprint);
        }

        writer.endSequence();
    }

}
