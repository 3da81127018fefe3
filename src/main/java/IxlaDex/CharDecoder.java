package IxlaDex;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

/**
 * Decodes bytes that arrive in pieces into text for a sink; a character split between two pieces
 * is kept until its last byte arrives.
 */
public class CharDecoder {
	private final CharsetDecoder decoder;
	private final CharacterSink sink;
	private ByteBuffer pending = ByteBuffer.allocate(0);

	public CharDecoder(String charset, CharacterSink sink) {
		// Bad or unmappable bytes become the replacement character instead of throwing.
		this.decoder = Charset.forName(charset).newDecoder().onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
		this.sink = sink;
	}

	public void write(byte[] data, int offset, int length) throws Exception {
		ByteBuffer in = ByteBuffer.allocate(pending.remaining() + length);
		in.put(pending).put(data, offset, length).flip();
		// Room for every byte becoming maxCharsPerByte characters, plus one, so one call always
		// decodes all complete characters.
		CharBuffer out = CharBuffer.allocate((int) (in.remaining() * (double) decoder.maxCharsPerByte()) + 1);
		decoder.decode(in, out, false);
		// Bytes of a character not yet complete stay in this buffer and are decoded at the front
		// of the next write.
		pending = in;
		out.flip();
		if (out.hasRemaining()) {
			sink.characters(out.array(), 0, out.limit());
		}
	}
}
