package IxlaDex;

import java.io.IOException;

/**
 * Base of the writers of XML feed documents: the text is built in buffer and flushed to the response
 * stream; the content type is set on the stream before the first bytes go out.
 */
public abstract class FeedWriter implements ResultWriter {
	protected StringBuilder buffer = new StringBuilder();
	protected boolean headerWritten = false;
	protected double odataVersion = 4.0;
	protected String indent1 = "  ";
	protected String indent2 = "    ";
	protected String indent3 = "      ";
	protected String serviceTitle;

	@Override
	public void start(ResponseStream stream) throws SchemaException {
		// Resetting here lets one writer serve several responses; leftover text would otherwise be
		// written ahead of the new document.
		headerWritten = false;
		buffer.setLength(0);
	}

	protected abstract String getContentType(ResponseStream stream) throws SchemaException;

	protected void flushBuffer(ResponseStream stream) throws SchemaException {
		// The content type is set only once, before the first flush; a type already on the stream
		// is kept.
		if (stream.contentType == null)
			stream.contentType = getContentType(stream);
		try {
			stream.output.write(SystemSettings.toBytes(buffer.toString()));
			stream.output.flush();
		} catch (IOException ex) {
			throw new SchemaException("rsb:feed_response", "Unable to write the response. " + SystemSettings.messageOf(ex));
		}
		// Cleared only after a write that succeeded, so a failed write leaves the text in buffer.
		buffer.setLength(0);
	}
}
