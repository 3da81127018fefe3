package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a PATCH for one survey question, building the JSON body from the non-empty request
 * parameters.
 */
public class UpdateSurveyQuestionAction extends SurveyMonkeyQueryHandler implements ActionHandler {
   private HashMap<String, Integer> fieldTypes;

   @Override
   public void handle(RestMessage requestMessage) throws SchemaException {
      this.prepare(requestMessage);
      ConnectionContext connection = (ConnectionContext)requestMessage.getAttribute("connection");
      ColumnInfo[] fields = SettingsParser.getColumns(connection, "UpdateSurveyQuestion");
      // Types are cached on the first call, so later calls reuse them even if a different column
      // set is passed.
      this.initFieldTypes(fields);
      String surveyId = requestMessage.getParameter("SurveyId");
      String pageId = requestMessage.getParameter("PageId");
      String questionId = requestMessage.getParameter("QuestionId");
      ArrayList pathParams_binder = new ArrayList();
      pathParams_binder.add(new UrlParameter("surveyId", surveyId));
      pathParams_binder.add(new UrlParameter("pageId", pageId));
      pathParams_binder.add(new UrlParameter("questionId", questionId));
      String method = "PATCH";
      String baseUrl = "/surveys/{surveyId}/pages/{pageId}/questions/{questionId}";
      // Fills {surveyId}, {pageId} and {questionId} from the request; buildUrl then adjusts the
      // bound path for the connection.
      String url = SettingsParser.bindUrl((ArrayList)pathParams_binder, baseUrl, (ConnectionContext)connection);
      url = buildUrl(connection, url);
      JsonPayload payload = new JsonPayload();

      for (ColumnInfo field : fields) {
         String fieldName = field.getName();
         String fieldValue = requestMessage.getParameter(fieldName);
         // Empty parameters are left out of the body rather than sent as blanks.
         if (!SystemSettings.isNullOrEmpty(fieldValue)) {
            Integer fieldType = (Integer)this.fieldTypes.get(SystemSettings.normalizeKey(fieldName));
            String fieldPath = field.getProperty("other:xpath");
            String aggregate = field.getProperty("other:aggregate");
            // The xpath property wins over aggregate; a field with neither is not sent.
            if (!SystemSettings.isNullOrEmpty(fieldPath)) {
               // fieldType is expected non-null because initFieldTypes keyed every column by the
               // same normalized name.
               payload.set("/json" + fieldPath, fieldValue, fieldType.intValue());
            } else if (!SystemSettings.isNullOrEmpty(aggregate)) {
               payload.set("/json" + aggregate, fieldValue, fieldType.intValue());
            }
         }
      }

      (new JsonRequest(requestMessage, this.settings)).withPath(url).withJsonBody(payload.toString()).execute(method);
      // Success is reported only when execute returned without throwing.
      requestMessage.setOutput("Success", "true");
      requestMessage.finish();
   }

   private void initFieldTypes(ColumnInfo[] fields) {
      if (this.fieldTypes == null) {
         this.fieldTypes = new HashMap();

         for (ColumnInfo field : fields) {
            int fieldType;
            // Aggregate columns always use AGGREGATE regardless of their declared data type.
            if (!SystemSettings.isNullOrEmpty(field.getProperty("other:aggregate"))) {
               fieldType = JsonValueType.AGGREGATE;
            } else {
               fieldType = SettingsParser.parseType(field.getDataType(), JsonValueType.DEFAULT);
            }

            this.fieldTypes.put(SystemSettings.normalizeKey(field.getName()), fieldType);
         }

      }
   }

   @Override
   public String getRoutePath() {
      return "";
   }
}
