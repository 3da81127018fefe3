/*
 * Writes the held DerWriter into the output inside a sequence and keeps the output's bytes as
 * payload.
 */
package IxlaDex;

class SerializedBuffer
{
  public DerWriter writer = new DerWriter();
  public byte[] payload = Globals.emptyBytes;

  public void writeTo( DerWriter output )
  {
    output.beginSequence();
    writer.write( output );
    payload = output.toByteArray();
    output.endSequence();
  }
}
