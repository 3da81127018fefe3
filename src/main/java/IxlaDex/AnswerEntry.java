package IxlaDex;

/**
 * One answer of a question as a survey's details give it: the question's heading (label), and the
 * id, text and weight of the choice.
 */
public class AnswerEntry {
	public String label;
	public String choiceId;
	public String text;
	public String weight;
}
