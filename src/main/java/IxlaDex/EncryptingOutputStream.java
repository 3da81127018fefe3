package IxlaDex;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that encrypts buffered data before writing it through.
 *
 */
class EncryptingOutputStream extends java.io.OutputStream
{
	private OutputStream out = null;
	private CipherMode encryptor = null;
	private byte[] buffer = null;
	private int bufferPos = 0;
	
	/**
	 * Constructor of EncryptingOutputStream
	 * @param out OutputStream
	 * @param encryptor CipherMode
	 */
	public EncryptingOutputStream(OutputStream out,CipherMode encryptor)
	{
		this.out = out;
		this.encryptor = encryptor;
		
		int plainBlockSize = CipherBlocks.plainBlockSize(encryptor);
		// Keeping the buffer a whole multiple of the plain block size lets a full buffer encrypt
		// without partial blocks.
		buffer = new byte[plainBlockSize * 10000];
	}

    /**
     * Encrypts and writes any currently buffered data, then flushes the
     * underlying stream.
     */
	@Override
	public void flush() throws java.io.IOException 
	{
	    flushBuffer(true); // Doing a full flush
		out.flush();
	}
	
	
	/**
	 * Writes to the output stream a single byte.  This will eventually flush the buffer.
	 * @param b byte value
	 * @throws EncryptionException if encrypting the buffer fails
	 */
	@Override
	public void write(int b) throws EncryptionException
	{
		// The buffer is flushed lazily, only when the next byte needs room.
		if (bufferPos >= buffer.length)
			flushBuffer(false);
		
		buffer[bufferPos++] = (byte) b;
	}
	
	/**
	 * Writes the whole array through the buffered write.
	 * 
	 * @param b byte array value
	 */
	@Override
	public void write(byte[] b) throws EncryptionException
	{
		write(b,0,b.length);
	}

    /**
     * This method stores on output stream bytes and encrypts them.
     * @param b Byte array
     * @param off Offset - index of the first byte.
     * @param len Length - number of bytes to write.
     */
	@Override
	public void write(byte[] b, int off, int len)
	{
		int bytesWritten = 0;
		
		while (bytesWritten < len)
		{
			if (bufferPos >= buffer.length)
				flushBuffer(false);
			
			int remainingLen = len - bytesWritten;
			int bufferRemaining = buffer.length - bufferPos;
			int bytesToCopy = Math.min(remainingLen,bufferRemaining);
			
			System.arraycopy(b,off+bytesWritten,buffer,bufferPos,bytesToCopy);
			bytesWritten+=bytesToCopy;
			bufferPos+=bytesToCopy;
		}
	}
	
	/**
	 * Flushes the current buffer.  This will encrypt whatever data is currently
	 * stored and write it to the underlying stream.  The complete flag indicates if 
	 * this is a partial flush or a complete flush.  If it is a partial flush and
	 * the buffer is full, the data is encrypted into a preallocated output array.
	 * @param complete - true if this is a full flush
	 */
	public void flushBuffer(boolean complete)
	{
		if (bufferPos == 0)
			return;
		
		try
		{
			if (bufferPos == buffer.length && !complete)
			{
				int encryptedSize = CipherBlocks.encryptedBlockSize(encryptor) * 10000;
				byte[] encryptedData = new byte[encryptedSize];
				
				int cipherSize = encryptor.processBytes(
					buffer,
					0,
					bufferPos,
					encryptedData,
					0);
					
				out.write(encryptedData,0,cipherSize);
			}
			else
			{
				byte[] data = encryptor.doFinal(buffer,0,bufferPos);
				out.write(data);
			}
		}
		catch (Exception e)
		{
			// Any encryption or write failure is rethrown as EncryptionException code 2801, and
			// bufferPos is then not reset.
			throw new EncryptionException(2801,"Error Encrypting data: " + SystemSettings.messageOf(e));
		}
		
		bufferPos = 0;
	}

    /**
     * Flushes the buffer and the closes the stream
     */
	@Override
	public void close() throws java.io.IOException 
	{
		try
		{
			this.flush();
		}
		finally
		{
			out.close();
		}
	}
}
