/*
 * Encodes the held content with the target's header and options through BlobCodec, then writes the
 * whole resulting byte array to the target's stream in one call.
 */
package IxlaDex;

final class BlobWriter extends BaseBlob {
	private final Content blob;

	public BlobWriter(OutputTarget outputTarget, Content blob) {
		super(outputTarget);
		this.blob = blob;
	}

	@Override
	public void writeContent() throws RuntimeException {
		byte[] out = BlobCodec.encode(
			target.getHeader(),
			blob,
			target.getOptions()
		);
		target.getStream().write(out, 0, out.length);
	}

	@Override
	public long getLength() {
		return -1;
	}
}
