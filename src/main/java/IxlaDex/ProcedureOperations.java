package IxlaDex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Locale;

/**
 * The ops of the stored procedure scripts: surveymonkeyadoExecuteOperation runs the handler of
 * the script's OperationName, and coreCreateSchema gives the script of a table.
 */
final class ProcedureOperations {

	private ProcedureOperations() {
	}

	static void executeOperation(ExecutionContext context) throws SchemaException {
		// A missing OperationName becomes "" and ends in the not-supported error.
		String operation = SystemSettings.defaultIfEmpty(context.getParameter("OperationName"), "");
		// Locale.ROOT keeps the match from depending on the default locale's case rules.
		switch (operation.toLowerCase(Locale.ROOT)) {
			case "updatesurveyquestion": new UpdateSurveyQuestionAction().handle(context); break;
			case "updatesurveyresponse": new ResponseUpdater().execute(context); break;
			case "createsurveyquestion": new CreateSurveyQuestionAction().handle(context); break;
			case "deletesurveyquestion": new DeleteSurveyQuestionAction().handle(context); break;
			case "createsurveyresponse": new CreateSurveyResponseAction().handle(context); break;
			case "deletesurveyresponse": new DeleteSurveyResponseAction().handle(context); break;
			case "sendmessage": new SendMessageAction().handle(context); break;
			case "getoauthauthorizationurl": new GetOAuthAuthorizationUrlAction().handle(context); break;
			case "getoauthaccesstoken": new GetOAuthAccessTokenAction().handle(context); break;
			default: throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation '{0}' is not supported.", operation);
		}
	}

	/**
	 * Writes the script of the table TableName to the file FileName, or without one gives it as
	 * FileData, in Base64; Result is Success.
	 */
	static void createSchema(ExecutionContext context) throws SchemaException {
		String table = context.getParameter("TableName");
		// The script is looked up by the table name with ".RSD" appended.
		String script = SchemaCatalog.forSurveyMonkey().getSchemaFile(table + ".RSD");
		if (script == null) {
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The table '{0}' does not exist.", table);
		}
		byte[] data = script.getBytes(StandardCharsets.UTF_8);
		String fileName = context.getParameter("FileName");
		// FileData is given only when FileName is missing or empty. Otherwise nothing but Result
		// is output.
		if (SystemSettings.isNullOrEmpty(fileName)) {
			context.setOutput("FileData", Base64.getEncoder().encodeToString(data));
		} else {
			try {
				// Files.write creates the file, or truncates and overwrites an existing one.
				Files.write(Paths.get(fileName), data);
			} catch (IOException e) {
				throw ExceptionFactory.wrap(e);
			}
		}
		context.setOutput("Result", "Success");
		// Both outputs are set before finish().
		context.finish();
	}
}
