/*
 * Reads a request's URL, content type and header pairs from a PropertySet, so that request
 * settings can be built from named properties.
 */
package IxlaDex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parts of an HTTP request that a property set names: "url", "contenttype" and the lists
 * "header:name#N" / "header:value#N".
 */
public class HttpOptions {
	private final String url;
	private final String contentType;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	private HttpOptions(String url, String contentType) {
		this.url = url;
		this.contentType = contentType;
	}

	public static HttpOptions of(PropertySet props) {
		HttpOptions options = new HttpOptions(props.getValue("url"), props.getValue("contenttype"));
		// Names and values are paired by index; an empty or null name drops its pair, and a
		// repeated name keeps its first position but takes its last value.
		for (int i = 0; i < props.getCount("header:name"); i++) {
			String name = props.getIndexedValue("header:name", i);
			if (!SystemSettings.isNullOrEmpty(name)) {
				options.headers.put(name, props.getIndexedValue("header:value", i));
			}
		}
		return options;
	}

	public String getUrl() {
		return url;
	}

	public String getContentType() {
		return contentType;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}
}
