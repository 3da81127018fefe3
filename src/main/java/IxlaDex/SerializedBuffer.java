package IxlaDex;

class SerializedBuffer
{
  public ObjectWriter writer = new ObjectWriter();
  public byte[] payload = Bytes.EMPTY;

  /**
   * Payload is captured before end(), so it holds exactly the bytes written between begin and end.
   */
  public void writeTo( Output output )
  {
    output.begin();
    writer.write( output );
    payload = output.toByteArray();
    output.end();
  }
}
