package IxlaDex;

/**
 * The ASN.1 AlgorithmIdentifier: SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY OPTIONAL }.
 * The parameters are kept as their DER encoding, or null when absent.
 */
class AlgorithmIdentifier {
    public String oid = "";
    public byte[] parameters = null;

    public void decode(DerReader in) {
        in.beginSequence();
        oid = in.readOid();
        // Whatever is left before the sequence ends is taken whole as the parameters; nothing left
        // gives null.
        parameters = in.hasMore() ? in.readElement() : null;
        in.endSequence();
    }

    public void encode(DerWriter out) {
        out.beginSequence();
        out.writeOid(oid);
        // Null parameters are left out rather than written, so a decoded identifier without
        // parameters encodes back the same way.
        if (parameters != null) {
            out.writeRaw(parameters);
        }
        out.endSequence();
    }
}
