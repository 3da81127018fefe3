package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CachingXmlStreamTest {

	private static List<Map<String, String>> rows(String xml, String... settings) throws Exception {
		PropertySet props = new PropertySet(null);
		// The settings come as name and value pairs.
		for (int i = 0; i < settings.length; i += 2)
			props.setValue(settings[i], settings[i + 1]);
		CachingXmlStream stream = new CachingXmlStream(props);
		stream.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		return stream.getRows();
	}

	@Test
	void givesOneRowPerRepeatElementWithItsChildValues() throws Exception {
		// The meta element lies outside the repeat path, so it gives no row.
		List<Map<String, String>> rows = rows("<root>\n <meta>same length as item</meta>\n"
				+ " <item><name>A</name><price>1</price></item>\n"
				+ " <item><name>B</name><price>2</price></item>\n"
				+ " <item><name>C</name></item>\n</root>", "repeatElementXpath", "/root/item");
		// C has no price element, so its row has no price key at all, not an empty value.
		assertEquals(List.of(Map.of("/root/item/name", "A", "/root/item/price", "1"),
				Map.of("/root/item/name", "B", "/root/item/price", "2"),
				Map.of("/root/item/name", "C")), rows);
	}

	@Test
	void nestedElementsRepeatedValuesAndAttributes() throws Exception {
		List<Map<String, String>> rows = rows("<r><e id=\"7\"><a><b>x</b></a><t>1</t><t>2</t></e><e>plain</e></r>",
				"repeatElementXpath", "/r/e/", "includeAttributes", "true");
		// A trailing "/" on the path still matches. Repeated t values are joined by CRLF, and
		// attributes are keyed as path@name. A text-only e gives its value under both its full
		// path and its bare name.
		assertEquals(List.of(Map.of("/r/e@id", "7", "/r/e/a/b", "x", "/r/e/t", "1\r\n2"),
				Map.of("/r/e", "plain", "e", "plain")), rows);
	}

	@Test
	void nestedWithNoRepeatPathEmitsTheWholeDocumentEntry() throws Exception {
		CachingXmlStream stream = new CachingXmlStream(new PropertySet(null));
		stream.nested = true;
		stream.parse(new ByteArrayInputStream("<root><a>1</a></root>".getBytes(StandardCharsets.UTF_8)));
		// With nested set and no repeat path, the whole document gives a single empty row.
		assertEquals(List.of(Map.of()), stream.getRows());
	}
}
