package IxlaDex;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request: its URL, content type, headers, authorization and timeout. URL, content type
 * and headers come from the options, and from the settings where the options leave them out.
 */
public class RequestSettings {
	private final ConnectionConfig config;
	private String url;
	private String contentType;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String authorization;
	private int timeout;

	public RequestSettings(ConnectionConfig config, HttpOptions options) {
		this.config = config;
		// With a config, its options are the fallback. Without one, the options fall back to
		// themselves, so the choices below keep the options' own values.
		HttpOptions fallback = config != null ? HttpOptions.of(config) : options;
		this.url = options.getUrl() != null ? options.getUrl() : fallback.getUrl();
		this.contentType = options.getContentType() != null ? options.getContentType() : fallback.getContentType();
		// The fallback headers go in first, so an option header of the same name overwrites them.
		// LinkedHashMap keeps the order in which they were put.
		headers.putAll(fallback.getHeaders());
		headers.putAll(options.getHeaders());
	}

	public ConnectionConfig getConfig() {
		return config;
	}

	/**
	 * A full URL replaces the request's URL; a relative path is resolved against it.
	 */
	public void setPath(String path) {
		// With no URL yet, the path is taken as it is. Resolution follows URI rules: against a URL
		// ending in /api/v1, "items" gives /api/items, because the last segment is replaced. A
		// malformed URL makes URI.create throw IllegalArgumentException.
		url = url == null ? path : URI.create(url).resolve(path).toString();
	}

	public String getUrl() {
		return url;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentType() {
		return contentType;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getAuthorization() {
		return authorization;
	}

	/**
	 * The time to wait for the response, in milliseconds; 0 waits without limit.
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public int getTimeout() {
		return timeout;
	}
}
