/*
 * Handles an update-question request. It reads the connection and its column list and records a
 * value type for each normalized column name. It then binds the survey, page and question ids into
 * the path and builds a JSON body from the request parameters whose columns carry an xpath or
 * aggregate attribute. The body is sent as a PATCH, and on return the output is set to
 * Success=true.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateSurveyQuestionAction extends SurveyMonkeyQueryHandler implements ActionHandler {
   private HashMap<String, Integer> fieldTypes;

   @Override
   public void handle(ExecutionContext requestMessage) throws SchemaException {
      this.prepare(requestMessage.getRequest());
      ConnectionContext connection = (ConnectionContext)requestMessage.getAttribute("connection");
      ColumnInfo[] fields = SettingsParser.getColumns(connection, "UpdateSurveyQuestion");
      // Types are read again on each call, from the column set of that call.
      this.fieldTypes = null;
      // initFieldTypes fills the map only when it is null, so the reset just above is what makes
      // it run on every call.
      this.initFieldTypes(fields);
      String surveyId = requestMessage.getParameter("SurveyId");
      String pageId = requestMessage.getParameter("PageId");
      String questionId = requestMessage.getParameter("QuestionId");
      ArrayList pathParams = new ArrayList();
      pathParams.add(new QueryParam("surveyId", surveyId));
      pathParams.add(new QueryParam("pageId", pageId));
      pathParams.add(new QueryParam("questionId", questionId));
      String method = "PATCH";
      String baseUrl = "/surveys/{surveyId}/pages/{pageId}/questions/{questionId}";
      // Fills {surveyId}, {pageId} and {questionId} from the request; buildUrl then adjusts the
      // bound path for the connection.
      String url = SettingsParser.formatPath(pathParams, new String[] {baseUrl}, (DataConnection)connection);
      url = buildUrl(connection, url);
      JsonBuilder payload = new JsonBuilder();

      // Parameters that are missing or empty are left out of the body.
      for (ColumnInfo field : fields) {
         String fieldName = field.getName();
         String fieldValue = requestMessage.getParameter(fieldName);
         if (!SystemSettings.isNullOrEmpty(fieldValue)) {
            // The key is normalized the same way as in initFieldTypes, so every column of this
            // call finds its type.
            Integer fieldType = this.fieldTypes.get(SystemSettings.normalize(fieldName));
            String fieldPath = field.getAttribute("other:xpath");
            String aggregate = field.getAttribute("other:aggregate");
            // xpath wins when both attributes are set, and a column with neither is not sent;
            // either path gets a /json prefix.
            if (!SystemSettings.isNullOrEmpty(fieldPath)) {
               payload.add("/json" + fieldPath, fieldValue, fieldType.intValue());
            } else if (!SystemSettings.isNullOrEmpty(aggregate)) {
               payload.add("/json" + aggregate, fieldValue, fieldType.intValue());
            }
         }
      }

      (new JsonRequest(requestMessage.getRequest(), this.requestSettings)).withPath(url).withJsonBody(payload.toString()).execute(method);
      // Set only after execute returns; a SchemaException from the send propagates, and no output
      // is set.
      requestMessage.setOutput("Success", "true");
      requestMessage.finish();
   }

   private void initFieldTypes(ColumnInfo[] fields) {
      if (this.fieldTypes == null) {
         this.fieldTypes = new HashMap();

         for (ColumnInfo field : fields) {
            int fieldType;
            // A non-empty aggregate attribute forces ValueKind.AGGREGATE whatever the data type;
            // otherwise the data type is parsed, with ValueKind.DEFAULT as the fallback.
            if (!SystemSettings.isNullOrEmpty(field.getAttribute("other:aggregate"))) {
               fieldType = ValueKind.AGGREGATE;
            } else {
               fieldType = SettingsParser.parseType(field.getDataType(), ValueKind.DEFAULT);
            }

            this.fieldTypes.put(SystemSettings.normalize(field.getName()), fieldType);
         }

      }
   }

   @Override
   public String getRoutePath() {
      return "";
   }
}
