package IxlaDex;

/**
 * The arrays inside a survey response that give one row per item: its pages, their questions and
 * the questions' answers; in a list of responses (paged) and in one response's details (single
 * page).
 */
public final class RepeatElementPaths {
	/**
	 * Each path extends the one before it, from the pages down to the answers.
	 */
	public static final String[] pagedPaths = { "/json/data/pages", "/json/data/pages/questions", "/json/data/pages/questions/answers" };
	/**
	 * These are the same arrays without the /data level, as one response's details give them.
	 */
	public static final String[] singlePagePaths = { "/json/pages", "/json/pages/questions", "/json/pages/questions/answers" };

	private RepeatElementPaths() {
	}
}
