package IxlaDex;

/**
 * One answer of a question as a survey's details give it: a choice, row, column or "other" entry
 * with its id, text and weight, the question's heading, and its kind (QuestionRecord.kindOf; -1
 * for a question with no answers).
 */
public class SurveyAnswer {
	public String questionId;
	public String heading;
	public String answerId;
	public String text;
	public String weight;
	/**
	 * This is the only numeric field; the others are text as the details give them.
	 */
	public int choiceIndex;
}
