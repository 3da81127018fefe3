package IxlaDex;

import java.util.Map;

/**
 * An HTTP request built for a statement: URL, headers and body.
 */
public interface HttpRequestSpec {
	/**
	 * The method is not part of this; HttpRequest adds it.
	 */
	String getUrl();

	Map<String, String> getHeaders();

	String getBody();
}
