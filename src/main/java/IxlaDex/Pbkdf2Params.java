/*
 * Reads and writes a DER sequence of PBKDF2 parameters. The sequence holds a salt as an octet
 * string or else a key function identifier, then an iteration count, an optional key length and an
 * optional prf identifier. decode fills the public fields and encode writes them back in the same
 * order.
 */
package IxlaDex;

class Pbkdf2Params
{
	public byte[] salt = null;

	public AlgorithmIdentifier keyFunc = new AlgorithmIdentifier();

	public int iterations = 0;

	public int keyLength = -1;

	public AlgorithmIdentifier prf = new AlgorithmIdentifier();

	public void decode(DerReader in)
	{
		in.beginSequence();

		// Tag 0x04 is read as the salt and 0x30 as a nested identifier; any other tag fails the
		// parse.
		int tag = in.peekTag();

		if (tag == 0x04)
		{
			salt = in.readOctetString();
		}
		else if (tag == 0x30)
		{
			keyFunc.decode(in);
		}
		else
		{
			throw new CodedException(DerReader.DER_ERROR, "CAsnPBKDF2Params: parse failed");
		}

		iterations = in.readInteger();

		// keyLength is optional
		if (in.peekTag() == 0x02)
			keyLength = in.readInteger();

		// prf is optional
		if (in.peekTag() == 0x30)
		{
			prf.decode(in);
		}
		else
		{
			// With no prf present, a fixed default identifier is filled in.
			prf.oid = "1.2.840.113549.2.7";
			prf.parameters = null;
		}

		in.endSequence();

	}

	public void encode(DerWriter out)
	{
		out.beginSequence();
		if (salt != null)
		{
			out.writeOctetString(salt);
		}
		else if (keyFunc.oid.length() > 0)
		{
			keyFunc.encode(out);
		}
		else
		{
			// Encoding needs either a salt or a key function with a non-empty oid.
			throw new CodedException(DerReader.DER_ERROR, "CAsnPBKDF2Params: build failed");
		}

		out.writeInteger(iterations);

		// A keyLength of -1 means none was decoded, so none is written.
		if (keyLength >= 0)
		{
			out.writeInteger(keyLength);
		}

		// The default prf is omitted, so a sequence decoded without a prf encodes without one.
		if (prf.oid.length() != 0 && !prf.oid.equals("1.2.840.113549.2.7"))
		{
			prf.encode(out);
		}

		out.endSequence();

	}
}
