/*
 * Runs a block transform, supplied by subclasses through processBlock, in ECB, CBC, CTR, CFB, OFB
 * and ciphertext-stealing modes, plus a pass-through that hands the whole input to processBlock.
 * processBlock works in place on feedbackBuffer, so every mode copies its data into that buffer,
 * calls processBlock and reads the result back. The inherited iv and bufferOffset carry chaining
 * state from one call to the next, so calls on one instance must follow the stream order. doFinal
 * checks lengths, routes the data and strips padding from the result.
 */
package IxlaDex;

abstract class BlockCipherMode extends AbstractCipherMode
{
	protected BlockCipherMode(byte[] iv, int blockSize, int keyLength, int mode, int padding, int feedbackBits)
	{
		super(iv, blockSize, keyLength, mode, padding, feedbackBits);
	}

	public void initParameters(byte[] iv, byte[] key, byte[] aad, int tagSize) throws CryptoException
	{
		//Do nothing for block ciphers;
	}
	
	/**
	 * Subclasses transform feedbackBuffer in place; every mode below relies on the result
	 * replacing the buffer's contents.
	 */
	protected abstract void processBlock() throws Exception;
	
	@Override
	protected void processEcb(byte[] input, int offset, int length,  byte[] output, int outputOffset) throws Exception
	{
		// length is expected to be a multiple of blockSize, since each pass copies one full block
		// in and out.
		while(length > 0)
		{
			System.arraycopy(input, offset, this.feedbackBuffer, 0, this.blockSize);
			offset += this.blockSize;
			this.processBlock();
			System.arraycopy(this.feedbackBuffer, 0, output, outputOffset, this.blockSize);
			outputOffset += this.blockSize;
			length -= this.blockSize;
		}
	}	
	
	@Override
	protected void processCtr(byte[] input, int offset, int length,  byte[] output, int outputOffset) throws Exception
	{
		while(length > 0)
		{
			// Each counter block is encrypted from a copy, so iv itself only changes through
			// incrementCounter. A partial block keeps the rest of its keystream for the next
			// call (bufferOffset is the place in it); a used-up block advances the counter.
			if(this.bufferOffset == 0)
			{
				System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
				this.processBlock();
			}
			// Example with blockSize 16: bufferOffset 10 and length 20 give encryptLen 6, which
			// ends the block and bumps the counter, leaving 14 bytes for a fresh block.
			int encryptLen = Math.min(length, this.blockSize - this.bufferOffset);
			for( int x = this.bufferOffset; x < this.bufferOffset + encryptLen; x++ )
			{
				output[outputOffset++] = (byte)(this.feedbackBuffer[x] ^ input[offset++]);
			}
			length -= encryptLen;
			this.bufferOffset = (this.bufferOffset + encryptLen) % this.blockSize;
			if(this.bufferOffset == 0)
				incrementCounter(iv);
		}
	}
	
	@Override
	protected void processStream(byte[] input, int offset, int length,  byte[] output, int outputOffset) throws Exception
	{
		// The buffer is sized to the whole input so processBlock sees it in one piece; it is
		// reallocated only when the length changes.
		if( this.feedbackBuffer == null || this.feedbackBuffer.length != length )
			this.feedbackBuffer = new byte[length];
		System.arraycopy(input, offset, this.feedbackBuffer, 0, length);
		this.processBlock();
		System.arraycopy(this.feedbackBuffer, 0, output, outputOffset, length);

	}
	
	@Override
	protected void processCbc(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception
	{
		while(length > 0)
		{
			// Chaining as in CBC decryption: each output block is the transformed block XORed with
			// the previous input block (the iv at first), and that input block becomes the next
			// iv.
			System.arraycopy(input, offset, this.feedbackBuffer, 0, this.blockSize);
			this.processBlock();
			for(int x = 0;x < this.blockSize;x++){
				this.feedbackBuffer[x] ^= this.iv[x];
				this.iv[x] = input[offset++];
			}
			System.arraycopy(this.feedbackBuffer, 0, output, outputOffset, this.blockSize);
			outputOffset += this.blockSize;
			length -= this.blockSize;
		}
	}
	
	@Override
	protected void processOfb8(byte[] input, int offset, int length, byte[] output, int outputOffset) throws Exception
	{
		// The shift register starts from iv and is written back to iv at the end, so the next call
		// continues the stream.
		System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
		// feedbackTemp keeps the register from before processBlock overwrites it, so it can be
		// shifted left by one byte afterwards.
		byte[] feedbackTemp = new byte[this.blockSize];
		while( length > 0 )
		{
			System.arraycopy(this.feedbackBuffer, 0, feedbackTemp, 0, this.blockSize);
			this.processBlock();
			byte val = (byte)(this.feedbackBuffer[0] ^ input[offset++]);
			length--;
			output[outputOffset++] = val;
			// The keystream byte itself enters the register's last position, while the other bytes
			// move one place left from the saved copy.
			this.feedbackBuffer[this.blockSize - 1] = this.feedbackBuffer[0];
			System.arraycopy(feedbackTemp, 1, this.feedbackBuffer, 0, this.blockSize - 1);
		}
		System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
	}

	@Override
	protected void processOfbBits(byte[] input, int offset, int length,  byte[] output, int outputOffset) throws Exception
	{
		// feedbackBuffer is reloaded from iv on each call and iv takes the last block output at
		// the end, so a partly used block survives between calls; each new block is the transform
		// of the previous one.
		System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
		while( length > 0 )
		{
			if(this.bufferOffset == 0)
				this.processBlock();
			// Each block operation produces up to blockSize bytes; a short last chunk uses only
			// part of the block, and the next call goes on from bufferOffset in it.
			int encryptLen = Math.min(length, this.blockSize - this.bufferOffset);
			for(int x = this.bufferOffset; x < this.bufferOffset + encryptLen; x++, length--)
			{
				byte val = (byte)(this.feedbackBuffer[x] ^ input[offset++]);
				output[outputOffset++] = val;
			}
			this.bufferOffset = (this.bufferOffset + encryptLen) % this.blockSize;
		}
		System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
	}

	@Override
	protected byte[] finishBlocks(byte[] input, int offset, int length) throws Exception
	{
		// The bytes left in buffer afterwards, bufferLength of them, are the held-back last blocks
		// that the steps below finish.
		byte[] cipherResult = new byte[length + this.bufferLength];
		int cipherProcessed = processWithBuffer(input, offset, length, cipherResult, 0);
		
		// Stealing needs one full block plus a partial one held back, so bufferLength must exceed
		// blockSize; the copies below also need it to be at most 2 * blockSize.
		if( this.bufferLength <= this.blockSize )
			throw new Exception("CTS require the cipher text to be longer than one block.");
			
		// First pass: the held full block is chained with an iv made of the partial tail padded
		// with zeros; saveIV keeps the real iv because processCbc overwrites it. Example with
		// blockSize 16 and bufferLength 20: the iv is the 4 tail bytes and 12 zeros.
		byte[] saveIV = new byte[this.blockSize];
		System.arraycopy(this.iv, 0, saveIV, 0, this.blockSize);
		System.arraycopy(this.buffer, this.blockSize, this.iv, 0, this.bufferLength - this.blockSize);
		for(int x = this.bufferLength - this.blockSize; x < this.blockSize; x++)
		{
			this.iv[x] = 0;
		}
		byte[] oneInput = new byte[this.blockSize];
		this.processCbc(this.buffer, 0, this.blockSize, oneInput, 0);
		System.arraycopy(saveIV, 0, this.iv, 0, this.blockSize);
		// Second pass: the 4 tail bytes plus bytes 4 to 15 of oneInput form a full block, chained
		// with the restored iv into twoOutput.
		byte[] twoInput = new byte[this.blockSize];
		System.arraycopy(this.buffer, this.blockSize, twoInput, 0, this.bufferLength - this.blockSize);
		System.arraycopy(oneInput, this.bufferLength - this.blockSize, twoInput, this.bufferLength - this.blockSize, 2 * this.blockSize - this.bufferLength);
		byte[] twoOutput = new byte[this.blockSize];
		this.processCbc(twoInput, 0, this.blockSize, twoOutput, 0);
		// Output order: the already processed bytes, the 16 bytes of twoOutput, then the first 4
		// bytes of oneInput, which is bufferLength bytes after the processed part.
		byte[] completeResult = new byte[cipherProcessed + this.bufferLength];
		System.arraycopy(cipherResult, 0, completeResult, 0, cipherProcessed);
		System.arraycopy(twoOutput, 0, completeResult, cipherProcessed, twoOutput.length);
		System.arraycopy(oneInput, 0, completeResult, cipherProcessed + twoOutput.length, this.bufferLength - this.blockSize);
		return completeResult;
	}

	@Override
	protected void processCfb8(byte[] input, int offset, int length,  byte[] output, int outputOffset) throws Exception
	{
		// Same register handling as processOfb8, except that the input byte is shifted in instead
		// of the keystream byte, so the stream depends on the data received.
		System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
		byte[] feedbackTemp = new byte[this.blockSize];
		while( length > 0 )
		{
			System.arraycopy(this.feedbackBuffer, 0, feedbackTemp, 0, this.blockSize);
			this.processBlock();
			byte val = (byte)(this.feedbackBuffer[0] ^ input[offset]);
			this.feedbackBuffer[this.blockSize - 1] = input[offset++];
			length--;
			output[outputOffset++] = val;
			System.arraycopy(feedbackTemp, 1, this.feedbackBuffer, 0, this.blockSize - 1);
		}
		System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
	}
	
	@Override
	protected void processCfbBits(byte[] input, int offset, int length,  byte[] output, int outputOffset) throws Exception
	{
		// Like processOfbBits, but each used keystream byte is replaced by the input byte, so the
		// next processBlock transforms the received input block.
		System.arraycopy(this.iv, 0, this.feedbackBuffer, 0, this.blockSize);
		while( length > 0 )
		{
			// a block the last call left unfinished is finished first (see processOfbBits)
			if(this.bufferOffset == 0)
				this.processBlock();
			int encryptLen = Math.min(length, this.blockSize - this.bufferOffset);
			for(int x = this.bufferOffset; x < this.bufferOffset + encryptLen; x++, length--)
			{
				byte val = (byte)(this.feedbackBuffer[x] ^ input[offset]);
				this.feedbackBuffer[x] = input[offset++];
				output[outputOffset++] = val;
			}
			this.bufferOffset = (this.bufferOffset + encryptLen) % this.blockSize;
		}
		System.arraycopy(this.feedbackBuffer, 0, this.iv, 0, this.blockSize);
	}
	
	@Override
	public byte[] doFinal(byte[] inputbytes, int inoffset, int inlen) throws Exception
	{
		if( inoffset + inlen > inputbytes.length )
		{
			throw new Exception("Offset and length combination goes beyond bounds of array.");
		}
		// In pass-through the whole input goes to processStream in one call, with no length check
		// and no unpadding.
		if( this.passThrough )
		{
			byte[] passThroughBytes = new byte[inlen];
			this.processStream(inputbytes, inoffset, inlen, passThroughBytes, 0);
			return passThroughBytes;
		}
		boolean needLengthCheck = true;
		// Mode 5 is finished by finishBlocks, whose held-back tail need not fill a block, so it
		// skips both the length check and the unpadding here.
		if( this.mode == 5 )
			return this.finishBlocks(inputbytes, inoffset, inlen);
		// Modes 3, and 4 and 6 with padding 1, accept any length; every other case must be whole
		// blocks.
		if( this.mode == 3 )
			needLengthCheck = false;
		else if( this.mode == 4 && this.padding == 1 )
			needLengthCheck = false;
		else if( this.mode == 6 && this.padding == 1 )
			needLengthCheck = false;
		if( needLengthCheck )
		{
			if( inlen % this.blockSize != 0 )
				throw new Exception("Length must be a multiple of InputBlockSize.");
		}
		byte[] bytes = new byte[inlen];
		this.dispatch(inputbytes, inoffset, inlen, bytes, 0);
		// Mode 3 output is returned as is, without padding removal.
		if( this.mode == 3 )
			return bytes;
		int removeBytes = 0;
		// Padding 3 strips trailing zero bytes, so output ending 41 00 00 loses 2 bytes and an
		// all-zero output is emptied; any other padding value removes nothing.
		switch(this.padding) {
			case 2:
			case 4:
			case 5:
				// the last byte holds the pad length
				removeBytes = bytes[bytes.length - 1];
				break;
			case 3:
				while( bytes.length > removeBytes && bytes[bytes.length - (1 + removeBytes)] == 0 )
					removeBytes++;
				break;
		}
		// The pad-length byte is signed, so values of 128 and above read as negative and are
		// rejected here, as is a count longer than the output.
		if( removeBytes < 0 || removeBytes > bytes.length )
			throw new CryptoException("Invalid padding. This may be an indication that the key is incorrect.");
		if( removeBytes > 0 )
		{
			byte[] shrinkBytes = new byte[bytes.length - removeBytes];
			System.arraycopy(bytes, 0, shrinkBytes, 0, shrinkBytes.length);
			bytes = shrinkBytes;
		}
		
		return bytes;
	}
}
