package IxlaDex;

import java.io.IOException;
import java.io.InputStream;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an XML document with the JDK's SAX parser and hands its elements to an XmlStreamHandler: the
 * element opens (with its attributes and xsi:nil), its own text is collected (text that is only white
 * space counts as none), and it closes. Names are kept as written, prefixes included.
 */
class ElementReader {

	public void read(InputStream document, XmlStreamHandler handler) throws SchemaException {
		try {
			// A new factory and parser are made per call. The factory is not namespace aware by
			// default, so qName keeps its prefix and "xsi:nil" is looked up by that literal name.
			SAXParserFactory.newInstance().newSAXParser().parse(document, new DefaultHandler() {
				@Override
				public void startDocument() throws SAXException {
					try {
						handler.prepare();
					} catch (SchemaException e) {
						// SAX callbacks may only throw SAXException. The SchemaException rides
						// inside it and is taken out again in the catch below.
						throw new SAXException(e);
					}
				}

				@Override
				public void startElement(String uri, String localName, String qName, Attributes atts) {
					handler.attributes = new XmlStreamHandler.AttributeList(atts);
					handler.isNil = "true".equals(atts.getValue("xsi:nil"));
					// The local name is the part after the first colon, so "ns:item" gives "item".
					// With no colon, indexOf gives -1 and the whole name is kept.
					handler.startElement(qName, qName.substring(qName.indexOf(':') + 1), atts.getValue("xsi:type"), false);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					handler.text.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					// Text that is only white space is cleared before the handler sees the element
					// close.
					if (handler.text.toString().isBlank())
						handler.text.setLength(0);
					handler.endElement(uri, qName, qName, false);
				}
			});
		} catch (SAXException e) {
			// Gives back the exception a callback wrapped, not the SAXException around it.
			throw ExceptionFactory.wrap(e.getException() != null ? e.getException() : e);
		} catch (ParserConfigurationException | IOException e) {
			throw ExceptionFactory.wrap(e);
		}
	}
}
