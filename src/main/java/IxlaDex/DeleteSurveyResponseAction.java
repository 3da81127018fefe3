package IxlaDex;

/**
 * Runs the stored procedure DeleteSurveyResponse: DELETEs a response of a collector.
 */
public class DeleteSurveyResponseAction extends ApiProcedureAction {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		send(context, "DELETE", "/collectors/{CollectorId}/responses/{ResponseId}", null);
		context.setOutput("Success", "true");
		context.finish();
	}
}
