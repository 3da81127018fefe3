package IxlaDex;

/**
 * Takes the URL of the page to read after the current one, from a handler that holds its rows
 * back until the page is done.
 */
public interface PageProvider {
	void setNextPage(String url);
}
