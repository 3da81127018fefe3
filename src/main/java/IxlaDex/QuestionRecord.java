package IxlaDex;

/**
 * One question of a survey, or one of its answers, as a row of the survey's _Questions table
 * reads it from the survey's details.
 */
public class QuestionRecord {
	public String questionId;
	public String questionText;
	public String family;
	public String subtype;
	public String position;
	public String choiceId;
	public String choiceScore;
	public String choiceText;
	public String choiceWeight;
	public String pageId;
	public String pageTitle;
	public String colId;
	public String colText;
	/**
	 * Holds a value of kindOf.
	 */
	public int kind;

	/**
	 * The kind of answer a path in a survey's details names: 0 a choice (answers.choices, or the
	 * choices of a column), 1 a row, 2 a column, 3 the "other" entry; -1 for any other path.
	 */
	public static int kindOf(String path) {
		// The order of the tests matters. "answers.cols.choices" gives 0 because the column test
		// runs before the plain choices test, while "answers.cols" gives 2. The tests match
		// substrings anywhere in the path.
		return path.contains("answers.rows") ? 1
				: path.contains("answers.cols") ? (path.contains(".choices") ? 0 : 2)
				: path.contains("answers.choices") ? 0
				: path.contains("answers.other") ? 3 : -1;
	}
}
