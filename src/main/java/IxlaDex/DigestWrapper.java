/*
 * Wraps a DigestEngine for callers that want unchecked errors: each setter and action forwards to
 * the engine and rethrows any EngineException as an EngineRuntimeException. The wrapper is also
 * the engine's EngineCallback, so engine messages and progress go through fireMessage and
 * fireProgress to an optional DigestCallback. Settings made through the setters stay in the engine
 * and apply to later digestString and getDigest calls.
 */
package IxlaDex;

public class DigestWrapper implements EngineCallback
{
	private DigestEngine engine = null;
	private DigestCallback callback = null;
	
	public DigestWrapper()
	{
		this(null);
	}
	public DigestWrapper(DigestCallback inputCallback)
	{
		this(inputCallback, null);
	}
	/**
	 * inputCallbackOwner goes to the engine, with this wrapper used in its place when it is null.
	 */
	public DigestWrapper(DigestCallback inputCallback, Object inputCallbackOwner)
	{
		this.callback = inputCallback;
		try
		{
			this.engine = new DigestEngine(this, inputCallbackOwner == null ? this : inputCallbackOwner);
			// Defaults are set while initializing is true and it is cleared afterwards; they are
			// algorithm id 2 (SHA256 in setAlgorithmName's table), HMAC on, and empty input, key
			// and iv. An EngineException from these defaults is swallowed, leaving the engine as
			// far as it got.
			this.engine.initializing = true;
			this.engine.setEncoded(false);
			this.engine.setAlgorithmId(2);
			this.engine.setHmac(true);
			this.engine.setInputString("");
			this.engine.setKey(new byte[0]);
			this.engine.setIv(new byte[0]);
		}
		catch(EngineException e)
		{
			
		}
		this.engine.initializing = false;
		
	}
	
	public void setAlgorithmId(int val)
	{
		try
		{
			this.engine.setAlgorithmId(val);
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public void setAlgorithmName(String val)
	{
		try
		{
			// Names match case-insensitively; null and unknown names throw, wrapped like every
			// other engine error. The HMAC names pick their own ids, separate from the setHmac
			// flag.
			if(val == null)
				throw new EngineException("The Enum string value can't be null.");
			if(val.equalsIgnoreCase("SHA1"))
				setAlgorithmId(0);
			else if(val.equalsIgnoreCase("SHA224"))
				setAlgorithmId(1);
			else if(val.equalsIgnoreCase("SHA256"))
				setAlgorithmId(2);
			else if(val.equalsIgnoreCase("SHA384"))
				setAlgorithmId(3);
			else if(val.equalsIgnoreCase("SHA512"))
				setAlgorithmId(4);
			else if(val.equalsIgnoreCase("MD2"))
				setAlgorithmId(5);
			else if(val.equalsIgnoreCase("MD4"))
				setAlgorithmId(6);
			else if(val.equalsIgnoreCase("MD5"))
				setAlgorithmId(7);
			else if(val.equalsIgnoreCase("RIPEMD160"))
				setAlgorithmId(8);
			else if(val.equalsIgnoreCase("MD5SHA1"))
				setAlgorithmId(9);
			else if(val.equalsIgnoreCase("HMACMD5"))
				setAlgorithmId(10);
			else if(val.equalsIgnoreCase("HMACSHA1"))
				setAlgorithmId(11);
			else if(val.equalsIgnoreCase("HMACSHA224"))
				setAlgorithmId(12);
			else if(val.equalsIgnoreCase("HMACSHA256"))
				setAlgorithmId(13);
			else if(val.equalsIgnoreCase("HMACSHA384"))
				setAlgorithmId(14);
			else if(val.equalsIgnoreCase("HMACSHA512"))
				setAlgorithmId(15);
			else if(val.equalsIgnoreCase("HMACRIPEMD160"))
				setAlgorithmId(16);
			else if(val.equalsIgnoreCase("SHA3_224"))
				setAlgorithmId(17);
			else if(val.equalsIgnoreCase("SHA3_256"))
				setAlgorithmId(18);
			else if(val.equalsIgnoreCase("SHA3_384"))
				setAlgorithmId(19);
			else if(val.equalsIgnoreCase("SHA3_512"))
				setAlgorithmId(20);
			else if(val.equalsIgnoreCase("SHA512_224"))
				setAlgorithmId(21);
			else if(val.equalsIgnoreCase("SHA512_256"))
				setAlgorithmId(22);
			else
				throw new EngineException("The Enum string value '" + val + "' is invalid.");
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public void setHmac(boolean val)
	{
		try
		{
			this.engine.setHmac(val);
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public byte[] getDigest()
	{
		return this.engine.getDigest();
	}
	public void setKey(byte[] val)
	{
		try
		{
			// The array is cloned, so later changes by the caller do not reach the engine; null is
			// passed through as is.
			this.engine.setKey(val == null ? null : val.clone());
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public void setKeyRange(byte[] val, int offset, int length)
	{
		try
		{
			this.engine.setKey(ByteUtil.copyOfRange(val, offset, length));
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public void setKeyString(String val)
	{
		try
		{
			// The string is encoded with the engine's charset at the time of this call, so
			// changing the charset later does not re-encode a key already set.
			this.engine.setKey(ByteUtil.getBytes(val, this.engine.getCharset()));
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public void setIv(byte[] val)
	{
		try
		{
			this.engine.setIv(val == null ? null : val.clone());
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public void reset()
	{
		try
		{
			this.engine.reset();
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	public String digestString(String val)
	{
		try
		{
			return this.engine.digest(val);
		}
		catch(EngineException e)
		{
			throw new EngineRuntimeException(e);
		}
	}
	
	
	@Override
	public void fireMessage(int code, String text)
	{
		// Without a callback, messages and progress reports are dropped.
		if(this.callback != null)
			this.callback.onMessage(code, text);
	}
	@Override
	public void fireProgress(long position, int percent)
	{
		if(this.callback != null)
			this.callback.onProgress(position, percent);
	}
}
