package IxlaDex;

import java.util.ArrayList;

/**
 * Runs the stored procedure GetOAuthAuthorizationURL: gives the URL of the API's authorize page
 * (on the host the API's requests go to) for the connection's OAuthClientId, with the CallbackURL,
 * Scope and State given as inputs or connection settings.
 */
public class GetOAuthAuthorizationUrlAction extends SurveyMonkeyQueryHandler implements ActionHandler {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		prepare(context.getRequest());
		initialize(context.getDocument());
		ArrayList<QueryParam> query = new ArrayList<QueryParam>();
		query.add(new QueryParam("response_type", "code"));
		String[][] names = { { "client_id", "OAuthClientId" }, { "redirect_uri", "CallbackURL" }, { "scope", "Scope" }, { "state", "State" } };
		for (String[] name : names) {
			// Empty values are left out, so the URL has only the parameters given.
			if (!SystemSettings.isNullOrEmpty(properties.getValue(name[1]))) {
				query.add(new QueryParam(name[0], properties.getValue(name[1])));
			}
		}
		// No request is sent; the URL is only built for the user to open.
		context.setOutput("URL", baseUrl(connectionContext) + "/oauth/authorize?" + SettingsParser.joinQuery(query, true, false));
		context.finish();
	}
}
