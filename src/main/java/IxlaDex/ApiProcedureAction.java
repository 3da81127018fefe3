package IxlaDex;

import java.util.ArrayList;
import java.util.Map;

/**
 * The base of the handlers of the stored procedures that send one request to the API, built like
 * UpdateSurveyQuestionAction: the request's path is filled from the procedure's inputs, and its
 * JSON body holds the inputs that have a value and an other:xpath (or other:aggregate, JSON text
 * put in as it is).
 */
public abstract class ApiProcedureAction extends SurveyMonkeyQueryHandler implements ActionHandler {

	/**
	 * Sends the request: the path's placeholders, such as {SurveyId}, take the inputs of the same
	 * name; a null body sends none. Gives the object the API answers with, or null.
	 */
	protected PropertySet send(ExecutionContext context, String method, String path, String body) throws SchemaException {
		prepare(context.getRequest());
		DataConnection connection = context.getConnection();
		ArrayList<QueryParam> inputs = new ArrayList<QueryParam>();
		// Every input becomes a QueryParam, so any input can fill a path placeholder of the same
		// name.
		for (Map.Entry<String, String> input : context.getParameters().entrySet()) {
			inputs.add(new QueryParam(input.getKey(), input.getValue()));
		}
		String url = buildUrl(connection, SettingsParser.formatPath(inputs, new String[] { path }, connection));
		JsonRequest request = new JsonRequest(context.getRequest(), requestSettings).withPath(url);
		if (body != null) {
			request.withJsonBody(body);
		}
		request.execute(method);
		// Only the first row is returned; an answer with no rows gives null.
		return context.getRequest().getRows().isEmpty() ? null : context.getRequest().getRows().get(0);
	}

	/**
	 * The JSON body of the running procedure's inputs.
	 */
	protected static String body(ExecutionContext context) throws SchemaException {
		JsonBuilder payload = new JsonBuilder();
		for (ColumnInfo input : SettingsParser.getColumns(context.getConnection(), context.getDocument().getTitle())) {
			String value = context.getParameter(input.getName());
			String aggregate = input.getAttribute("other:aggregate");
			// other:xpath is used when set; other:aggregate only when xpath is null or empty.
			String path = SystemSettings.isNullOrEmpty(input.getAttribute("other:xpath")) ? aggregate : input.getAttribute("other:xpath");
			// Inputs with a null or empty value, or with no path, are left out of the body.
			if (!SystemSettings.isNullOrEmpty(value) && !SystemSettings.isNullOrEmpty(path)) {
				// The path goes under /json; an aggregate value goes in as JSON text, any other is
				// typed from the column's data type.
				payload.add("/json" + path, value, SystemSettings.isNullOrEmpty(aggregate) ? SettingsParser.parseType(input.getDataType(), ValueKind.DEFAULT) : ValueKind.AGGREGATE);
			}
		}
		return payload.toString();
	}
}
