/*
 * Builds an Atom-style service document in the inherited buffer and flushes it to the response
 * stream after each step. The first writeItem call derives baseUrl from the current item's link
 * values and writes the XML header and opening workspace. After that, an item whose odata:kind is
 * entityset adds a collection link, and a singleton adds a metadata:singleton link only when
 * odataVersion is at least 4. end writes the closing tags only when headerWritten is set, and
 * getContentType chooses between the atomsvc and plain XML media types.
 */
package IxlaDex;

public class ServiceDocumentWriter extends FeedWriter {

    protected String baseUrl = "";

    /*
        * Writes a collection or singleton element for the item.
        * @throws SchemaException
        */
    @Override
    public void writeItem(ResponseStream stream, Item item) throws SchemaException {
        // initBaseUrl sets headerWritten, so the header is written once, on the first item.
        if (!headerWritten)
            initBaseUrl(stream);

        // if we have a schema information then list it here.
        if (item != null && !SystemSettings.isNullOrEmpty(item.getValue("odata:kind")) && !SystemSettings.isNullOrEmpty(item.getValue("odata:name")) && item.getValue("odata:kind").toLowerCase().equals("entityset")) {
            // The kind is compared in lower case, so "EntitySet" also matches; both kind and name
            // must be non-empty.
            writeCollection(item.getValue("odata:name"));
        } else if (item != null && !SystemSettings.isNullOrEmpty(item.getValue("odata:kind")) && !SystemSettings.isNullOrEmpty(item.getValue("odata:name")) && item.getValue("odata:kind").toLowerCase().equals("singleton") && odataVersion >= 4.0)
        {
            writeLink("metadata:singleton", item.getValue("odata:name"));
        }

        // the next rows ..
        flushBuffer(stream);
    }

    // PROTECTED METHODS

    /*
        * Writes the document header and the first workspace info
        *
        * @param serviceTitle - the caption of the service.
        *
        */
    protected void writeHeader(String serviceTitle) {
        buffer.append("<?xml version=\"1.0\" encoding=\"utf-8\" standalone=\"yes\"?>\r\n");
        buffer.append("<service xml:base=\"");
        // The default affects only the title; xml:base always comes from baseUrl.
        if (serviceTitle == null)
            serviceTitle = "Default";
        buffer.append(baseUrl);
        buffer.append("\" ");
        buffer.append("xmlns:atom=\"http://www.w3.org/2005/Atom\" ");
        buffer.append("xmlns:app=\"http://www.w3.org/2007/app\" ");
        // The metadata prefix is declared only for OData 4, which matches the version check on
        // singleton links in writeItem.
        if (odataVersion >= 4.0) {
            buffer.append("xmlns:metadata=\"").append("http://docs.oasis-open.org/odata/ns/metadata").append("\" ");
            buffer.append("metadata:context=\"$metadata\" ");
        }
        buffer.append("xmlns=\"http://www.w3.org/2007/app\">\r\n");

        buffer.append(indent1 + "<workspace>\r\n");
        buffer.append(indent2 + "<atom:title>" + serviceTitle + "</atom:title>\r\n");
    }

    protected void writeCollection(String collection) {
        writeLink("collection", collection);
    }

    protected void writeLink(String elementName, String href) {
        buffer.append(indent2 + "<" + elementName + " href=\"");
        // The href is XML-escaped, and the same escaped text also serves as the title.
        buffer.append(SystemSettings.escapeXml(href));
        buffer.append("\">\r\n");

        buffer.append(indent3 + "<atom:title>");
        buffer.append(SystemSettings.escapeXml(href));
        buffer.append("</atom:title>\r\n");
        buffer.append(indent2 + "</" + elementName + ">\r\n");
    }

    protected void initBaseUrl(ResponseStream stream) throws SchemaException {
        headerWritten = true;
        Item item = stream.getCurrentItem();

        // rss:link is only the fallback; a present odata:link replaces it.
        baseUrl = item != null && item.getValue("rss:link") != null ? item.getValue("rss:link") : "";
        if (item != null && item.getValue("odata:link") != null) {
            baseUrl = item.getValue("odata:link");
            if (baseUrl == null)
                baseUrl = "";
            int cutAt = baseUrl.indexOf(".rsc"); // cut the url right after .rsc
            if (cutAt > -1)
                baseUrl = baseUrl.substring(0, cutAt + 4) + "/";
            String thisBranch = BranchResolver.resolve(ExecutionContext.current());
            if (!SystemSettings.isNullOrEmpty(thisBranch))
                baseUrl = baseUrl + "@" + thisBranch + "/";
        }

        // write the header
        writeHeader(serviceTitle);

        // and then write the next lines
        flushBuffer(stream);
    }

    @Override
    protected String getContentType(ResponseStream response) throws SchemaException {
        // An explicit odata:format wins over the Accept header: "xml" or "application/atom+xml"
        // gives application/xml, and any other format gives atomsvc.
        String format = response.getCurrentItem() != null ? response.getCurrentItem().getValue("odata:format") : null;
        if (SystemSettings.isNullOrEmpty(format)) {
            // When an Accept header contains application/xml or application/atom+xml anywhere,
            // plain XML is chosen; an empty or other header gives atomsvc.
            String accept = response.getItem("_httpheaders").getValue("Accept");
            if (!SystemSettings.isNullOrEmpty(accept)) {
                if (accept.indexOf("application/xml") > -1 || accept.indexOf("application/atom+xml") > -1)
                    return "application/xml;charset=utf-8";
            }
            return "application/atomsvc+xml;charset=utf-8";
        } else {
            if (format.equalsIgnoreCase("xml") || format.equalsIgnoreCase("application/atom+xml"))
                return "application/xml;charset=utf-8";
        }
        return "application/atomsvc+xml;charset=utf-8";
    }

    /*
        * Closes the workspace and the service document once a header was written.
        */
    @Override
    public void end(ResponseStream stream) throws SchemaException {
        if (!headerWritten)
            return;
        buffer.append(indent1 + "</workspace>\r\n");
        buffer.append("</service>\r\n");
        flushBuffer(stream);
    }
}
