package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import org.junit.jupiter.api.Test;

class CodecStreamsTest {

	@Test
	void codecStreamWritesDeflateThatInflatesBack() throws Exception {
		byte[] text = "a line of text, a line of text, a line of text\n".repeat(500).getBytes();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BufferedCodecOutputStream stream = new BufferedCodecOutputStream(out);
		stream.write(text);
		// A flush in the middle of the stream, with more writes after it, must still inflate as
		// one stream of text + 100 bytes.
		stream.flush();
		stream.write(text, 0, 100);
		stream.close();
		// The repeated text must shrink below a tenth of its size.
		assertTrue(out.size() < text.length / 10);
		// nowrap = true reads raw deflate, with no zlib header or trailer.
		byte[] inflated = new InflaterInputStream(new ByteArrayInputStream(out.toByteArray()), new Inflater(true)).readAllBytes();
		assertEquals(text.length + 100, inflated.length);
	}

	@Test
	void framerCutsWholeFramesFromTheDecodedBytes() throws Exception {
		PacketFramer framer = new PacketFramer(new JdbcService.PassThroughDecoder());
		framer.write(new byte[] { 3, 0, 0, 7, 'a', 'b', 'c', 1, 0 }, 0, 9);
		// One frame of seven bytes is cut, with type 7. The two bytes left over wait for more
		// input.
		Frame first = framer.takeFrame();
		assertEquals(7, first.type);
		assertArrayEquals(new byte[] { 3, 0, 0, 7, 'a', 'b', 'c' }, first.data);
		assertNull(framer.takeFrame());
		framer.write(new byte[] { 0, 2, 'z' }, 0, 3);
		// Three more bytes complete a frame of five.
		assertEquals(5, framer.takeFrame().length);
	}
}
