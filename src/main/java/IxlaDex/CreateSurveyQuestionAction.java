package IxlaDex;

/**
 * Runs the stored procedure CreateSurveyQuestion: POSTs a new question to a survey page
 * and gives its id.
 */
public class CreateSurveyQuestionAction extends ApiProcedureAction {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		PropertySet question = send(context, "POST", "/surveys/{SurveyId}/pages/{PageId}/questions", body(context));
		// The id is read from the object the POST returns.
		context.setOutput("QuestionId", question.getValue("id"));
		// Reached only when send returns, so nothing is set when it throws.
		context.setOutput("Success", "true");
		context.finish();
	}
}
