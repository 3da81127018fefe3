package IxlaDex;

import java.io.IOException;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Builds documents: from a script's XML text, or an empty one for a JsonPathWalker to fill. The
 * scripts use prefixes they do not declare (xs:, other:), so they are read without namespaces; a
 * bare & that starts no entity (as in some descriptions) is read as itself.
 */
public class ParserBuilder {
	private String script;

	public ParserBuilder script(String xml) {
		this.script = xml;
		return this;
	}

	public JsonDocument build() throws SchemaException {
		// Without a script the document has no root element.
		if (script == null) {
			return new JsonDocument(null);
		}
		try {
			// A new factory does not read namespaces unless told to, which lets undeclared
			// prefixes like xs: through.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// a bare "&", as in some descriptions, is read as text
			String xml = script.replaceAll("&(?!#?\\w+;)", "&amp;");
			return new JsonDocument(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());
		} catch (ParserConfigurationException | SAXException | IOException e) {
			// Every parse or setup failure becomes a SchemaException with code 0 and the parser's
			// message.
			throw new SchemaException(0, "The script could not be read: " + e.getMessage());
		}
	}
}
