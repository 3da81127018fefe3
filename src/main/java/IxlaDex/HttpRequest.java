/*
 * Collects a request's URL, method, body and headers step by step in Builder, then exposes them
 * through getters, mostly those of HttpRequestSpec.
 */
package IxlaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request the request builder made for a statement: its URL, method (GET unless set),
 * headers and body.
 */
public class HttpRequest implements HttpRequestSpec {
	private final String url;
	private final String method;
	private final String body;
	private final Map<String, String> headers;

	/**
	 * The request takes the builder's header map itself, not a copy, so headers added to the
	 * builder after build() also appear in requests already built.
	 */
	private HttpRequest(Builder builder) {
		url = builder.url;
		method = builder.method;
		body = builder.body;
		headers = builder.headers;
	}

	public static Builder builder() {
		return new Builder();
	}

	@Override
	public String getUrl() {
		return url;
	}

	public String getMethod() {
		return method;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	@Override
	public String getBody() {
		return body;
	}

	public static class Builder {
		private String url;
		private String method = "GET";
		private String body;
		private final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Builder url(String url) {
			this.url = url;
			return this;
		}

		public Builder method(String method) {
			this.method = method;
			return this;
		}

		public Builder body(String body) {
			this.body = body;
			return this;
		}

		/**
		 * Headers keep the order in which they were first added; setting a name again replaces its
		 * value.
		 */
		public Builder header(String name, String value) {
			headers.put(name, value);
			return this;
		}

		public HttpRequest build() {
			return new HttpRequest(this);
		}
	}
}
