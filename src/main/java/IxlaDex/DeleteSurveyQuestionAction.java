package IxlaDex;

/**
 * Runs the stored procedure DeleteSurveyQuestion: DELETEs a question of a survey page.
 */
public class DeleteSurveyQuestionAction extends ApiProcedureAction {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		send(context, "DELETE", "/surveys/{SurveyId}/pages/{PageId}/questions/{QuestionId}", null);
		context.setOutput("Success", "true");
		context.finish();
	}
}
