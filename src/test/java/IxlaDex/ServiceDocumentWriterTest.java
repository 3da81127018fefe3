/*
 * Checks ServiceDocumentWriter, which turns EntitySet items into an AtomPub service document. The
 * calls run in order: start, then writeItem once per item, then end, with the output going through
 * a ResponseStream. The base URL comes from the current item's odata:link, and the content type
 * follows odata:format or the Accept header.
 */
package IxlaDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class ServiceDocumentWriterTest {

	@Test
	void listsTheEntitySetsUnderTheBaseUrl() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ResponseStream stream = new ResponseStream(out);
		ServiceDocumentWriter writer = new ServiceDocumentWriter();
		writer.start(stream);
		for (String name : new String[] { "Surveys", "Contacts&Lists" }) {
			// Both items carry the same link, and xml:base becomes that link cut after its last
			// slash, which drops the trailing Surveys segment.
			Item item = new Item().setValue("odata:kind", "EntitySet").setValue("odata:name", name)
					.setValue("odata:link", "http://localhost:8089/api/odata.rsc/Surveys");
			// The current item is set after start and before writeItem, yet its link still reaches
			// the header. This shows the header is written with the first item, so the item must
			// be current by then.
			stream.setCurrentItem(item);
			writer.writeItem(stream, item);
		}
		writer.end(stream);
		// Names are XML-escaped in both the href and the title, so & becomes &amp;. Lines end in
		// CRLF and nest with two-space indents.
		assertEquals("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n"
				+ "<service xml:base=\"http://localhost:8089/api/odata.rsc/\" xmlns:atom=\"http://www.w3.org/2005/Atom\""
				+ " xmlns:app=\"http://www.w3.org/2007/app\" xmlns:metadata=\"http://docs.oasis-open.org/odata/ns/metadata\""
				+ " metadata:context=\"$metadata\" xmlns=\"http://www.w3.org/2007/app\">\r\n"
				+ "  <workspace>\r\n"
				+ "    <atom:title>Default</atom:title>\r\n"
				+ "    <collection href=\"Surveys\">\r\n      <atom:title>Surveys</atom:title>\r\n    </collection>\r\n"
				+ "    <collection href=\"Contacts&amp;Lists\">\r\n      <atom:title>Contacts&amp;Lists</atom:title>\r\n    </collection>\r\n"
				+ "  </workspace>\r\n</service>\r\n", out.toString(StandardCharsets.UTF_8));
		// With no odata:format and no Accept header, the content type is application/atomsvc+xml.
		assertEquals("application/atomsvc+xml;charset=utf-8", stream.contentType);

		// With no current item the header is still written, under an empty base URL.
		out.reset();
		stream = new ResponseStream(out);
		writer.start(stream);
		writer.writeItem(stream, new Item().setValue("odata:kind", "EntitySet").setValue("odata:name", "Surveys"));
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("<service xml:base=\"\" "));
		assertEquals("application/atomsvc+xml;charset=utf-8", stream.contentType);
	}

	@Test
	void contentTypeFollowsTheFormatOrTheAcceptHeader() throws Exception {
		ResponseStream stream = new ResponseStream(new ByteArrayOutputStream());
		stream.setCurrentItem(new Item().setValue("odata:format", "xml"));
		ServiceDocumentWriter writer = new ServiceDocumentWriter();
		// odata:format set to xml gives plain application/xml.
		assertEquals("application/xml;charset=utf-8", writer.getContentType(stream));
		stream.setCurrentItem(new Item());
		stream.getItem("_httpheaders").setValue("Accept", "application/atom+xml");
		// An Accept header asking for atom+xml also yields application/xml rather than the atomsvc
		// type.
		assertEquals("application/xml;charset=utf-8", writer.getContentType(stream));
	}
}
