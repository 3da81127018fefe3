package IxlaDex;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads the whole body of a GET answer as UTF-8 text. An error answer is raised with the message
 * of its "/json/error/message", and its body stays readable through getResponse.
 */
public class ResponseReader implements ResponseHandler {
	private final ByteArrayOutputStream data = new ByteArrayOutputStream();
	private boolean received;

	public String readBody(HttpCall call) throws SchemaException {
		JsonErrorReader errors = new JsonErrorReader(null);
		errors.setMessagePath("/json/error/message");
		errors.setCodePath("/json/error/id");
		call.setHandler(this);
		// The error handler is added beside this one, so an error body is also kept here and stays
		// readable.
		call.addHandler(new ErrorResponseHandler(errors));
		call.send("GET");
		// An answer with no body gives "" instead of null.
		return getResponse() == null ? "" : getResponse();
	}

	/**
	 * The body received so far, or null when none came.
	 */
	public String getResponse() {
		// The bytes are always decoded as UTF-8, the same charset that getCharset reports.
		return received ? new String(data.toByteArray(), StandardCharsets.UTF_8) : null;
	}

	@Override
	public void onData(int taskId, long responseOffset, int size, byte[] bytes) {
		// received is set even for an empty chunk, so getResponse can tell an empty body from
		// none.
		received = true;
		data.write(bytes, 0, size);
	}

	@Override
	public String getCharset() {
		return "UTF-8";
	}
}
