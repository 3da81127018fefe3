package IxlaDex;

import java.util.ArrayList;

/**
 * Runs the stored procedure GetOAuthAccessToken: exchanges the Verifier (the code the authorize
 * page sent to the callback URL) for an access token at the API's token endpoint, with the
 * connection's OAuthClientId and OAuthClientSecret. The request carries no token of its own.
 */
public class GetOAuthAccessTokenAction extends SurveyMonkeyQueryHandler implements ActionHandler {

	@Override
	public void handle(ExecutionContext context) throws SchemaException {
		prepare(context.getRequest());
		initialize(context.getDocument());
		ArrayList<QueryParam> form = new ArrayList<QueryParam>();
		form.add(new QueryParam("grant_type", "authorization_code"));
		String[][] names = { { "code", "Verifier" }, { "client_id", "OAuthClientId" }, { "client_secret", "OAuthClientSecret" }, { "redirect_uri", "CallbackURL" } };
		for (String[] name : names) {
			// Settings left empty are left out of the form, not sent blank.
			if (!SystemSettings.isNullOrEmpty(properties.getValue(name[1]))) {
				form.add(new QueryParam(name[0], properties.getValue(name[1])));
			}
		}
		// The JSON answer is parsed into this set by the response reader.
		PropertySet answer = new PropertySet(requestSettings);
		// url and contenttype must be set before HttpOptions.of reads properties just below.
		properties.setValue("url", baseUrl(connectionContext) + "/oauth/token");
		properties.setValue("contenttype", "application/x-www-form-urlencoded");
		HttpCall call = new HttpCall(new RequestSettings(requestSettings, HttpOptions.of(properties)), new JsonResponseReader(answer));
		call.setPayload(SettingsParser.joinQuery(form, true, true));
		// An answer of 400 or more throws here, so no outputs are set.
		call.send("POST");
		// The token fields are read from the first row of the parsed answer.
		context.setOutput("OAuthAccessToken", answer.getRows().get(0).getValue("access_token"));
		context.setOutput("ExpiresIn", answer.getRows().get(0).getValue("expires_in"));
		context.finish();
	}
}
