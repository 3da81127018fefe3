package IxlaDex;

/**
 * Runs the stored procedure SendMessage: sends a collector's message to its recipients, or
 * schedules it for ScheduledDate when that is given.
 */
public class SendMessageAction extends ApiProcedureAction {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		JsonBuilder body = new JsonBuilder();
		// An absent or empty ScheduledDate leaves the body empty, so the message is sent at once
		// rather than scheduled.
		if (!SystemSettings.isNullOrEmpty(context.getParameter("ScheduledDate"))) {
			body.add("/json/scheduled_date", context.getParameter("ScheduledDate"), ValueKind.DEFAULT);
		}
		send(context, "POST", "/collectors/{CollectorId}/messages/{MessageId}/send", body.toString());
		context.setOutput("Success", "true");
		context.finish();
	}
}
