package IxlaDex;

/**
 * Runs the stored procedure CreateSurveyResponse: POSTs a new response to a collector and
 * gives its id.
 */
public class CreateSurveyResponseAction extends ApiProcedureAction {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		PropertySet response = send(context, "POST", "/collectors/{CollectorId}/responses", body(context));
		// The id is read from the object the POST returns.
		context.setOutput("ResponseId", response.getValue("id"));
		// Reached only when send returns, so nothing is set when it throws.
		context.setOutput("Success", "true");
		context.finish();
	}
}
