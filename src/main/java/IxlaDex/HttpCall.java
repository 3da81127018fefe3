/*
 * Builds a java.net.http request from RequestSettings and an optional body, sends it on one shared
 * HttpClient, and passes the whole response body to the ResponseHandler in a single onData call.
 * Callers set the handler, error handlers and payload before send. send records the status code
 * and, for 400 or more, asks each error handler in the order they were added for an exception
 * before falling back to a generic RequestException.
 */
package IxlaDex;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends one HTTP request through the JDK's HttpClient and hands the response body to its handler.
 * An answer of 400 or more is then raised: by the first error handler that reads a message from
 * the body, else as a RequestException carrying the status and the body.
 */
public class HttpCall {
	/**
	 * One client serves every call in the process; it is created when the class loads and close()
	 * leaves it open.
	 */
	private static final HttpClient CLIENT = HttpClient.newHttpClient();

	private final RequestSettings settings;
	private ResponseHandler handler;
	private final ArrayList<ErrorResponseHandler> errorHandlers = new ArrayList<ErrorResponseHandler>();
	private String payload;
	private int statusCode;

	public HttpCall(RequestSettings settings) {
		this.settings = settings;
	}

	public HttpCall(RequestSettings settings, ResponseHandler handler) {
		this.settings = settings;
		this.handler = handler;
	}

	public void setHandler(ResponseHandler handler) {
		this.handler = handler;
	}

	public void addHandler(ErrorResponseHandler errorHandler) {
		errorHandlers.add(errorHandler);
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void send(String method) throws SchemaException {
		if (SystemSettings.isNullOrEmpty(settings.getUrl())) {
			throw new SchemaException(262149, "No URL was given for the request.");
		}
		// HttpRequest here is java.net.http.HttpRequest, because the single-type import takes
		// precedence over the package's own HttpRequest class.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(settings.getUrl()));
		if (settings.getTimeout() > 0) {
			request.timeout(Duration.ofMillis(settings.getTimeout()));
		}
		if (settings.getAuthorization() != null) {
			request.header("Authorization", settings.getAuthorization());
		}
		// An explicit content type wins; with none set, a payload is labeled JSON and a request
		// without a body gets no Content-Type.
		String contentType = settings.getContentType() != null ? settings.getContentType() : (payload != null ? "application/json" : null);
		if (contentType != null) {
			request.header("Content-Type", contentType);
		}
		for (Map.Entry<String, String> header : settings.getHeaders().entrySet()) {
			request.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
		}
		// With no payload the method is sent with an empty body.
		request.method(method.toUpperCase(), payload == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(payload, StandardCharsets.UTF_8));

		HttpResponse<byte[]> response;
		try {
			response = CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
		} catch (IOException e) {
			throw ExceptionFactory.wrap(e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching InterruptedException cleared, so the
			// caller's thread still sees it.
			Thread.currentThread().interrupt();
			throw ExceptionFactory.wrap(e);
		}
		// Recorded before any error is thrown, so getStatusCode also reports a failed call's
		// status.
		statusCode = response.statusCode();
		byte[] body = response.body();
		// An error body reaches the handler before the status check; an empty body is never passed
		// to it.
		if (handler != null && body.length > 0) {
			handler.onData(1, 0, body.length, body);
		}
		if (statusCode >= 400) {
			String text = new String(body, StandardCharsets.UTF_8);
			for (ErrorResponseHandler errorHandler : errorHandlers) {
				RequestException e = errorHandler.toException(statusCode, text);
				if (e != null) {
					throw e;
				}
			}
			throw new RequestException(statusCode, "The server answered HTTP " + statusCode + (text.isEmpty() ? "." : ": " + text));
		}
	}

	/**
	 * Drops the handler so a later send passes no body to it.
	 */
	public void close() {
		handler = null;
	}
}
