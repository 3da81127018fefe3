package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Sends a PATCH that updates one survey response, building the JSON body from whichever statement
 * parameters were supplied.
 */
public class ResponseUpdater extends SurveyMonkeyQueryHandler implements StatementHandler
         {

    @Override
    public void execute(StatementContext stms) throws SchemaException {
        prepare(stms);
        ServiceConnection conn = (ServiceConnection) stms.getAttribute("connection");

        ParameterInfo[] parameters = DriverHelper.getParameters(conn, "UpdateSurveyResponse");
        // The type map is built once per instance and reused, so a later call with a different
        // parameter list keeps the first call's types.
        initTypeMap(parameters);

        String collectorId = stms.getParameter("CollectorId");
        String responseId = stms.getParameter("ResponseId");
        ArrayList<PathParameter> ids = new ArrayList<PathParameter>();
        ids.add(new PathParameter("collectorId", collectorId));
        ids.add(new PathParameter("responseId", responseId));
        // Collector and response ids fill the path placeholders before the base URL is prepended.
        String uri = DriverHelper.formatPath(ids, "/collectors/{collectorId}/responses/{responseId}", conn);
        uri = buildUrl(conn, uri);

        JsonPayload payload = new JsonPayload();

        // Each supplied parameter goes to its xpath, or to its aggregate path when no xpath is set
        for (ParameterInfo p : parameters) {
            String key = p.getName();
            String val = stms.getParameter(key);
            // Null or empty values are left out of the body, so a field cannot be cleared by
            // passing an empty string.
            if (StringHelper.isNullOrEmpty(val)) continue;
            Integer type = typeMap.get(StringHelper.normalizeKey(key));

            String xpath = p.getAttribute("other:xpath");
            String aggregate = p.getAttribute("other:aggregate");
            if (!StringHelper.isNullOrEmpty(xpath)) {
                String path = "/json" + xpath;
                // A parameter with an xpath keeps its declared type even when it also has an
                // aggregate attribute, because the xpath branch wins.
                payload.put(path, val, type.intValue());
                continue;
            }
            // Parameters with neither attribute never reach the body.
            if (StringHelper.isNullOrEmpty(aggregate)) continue;
            String path = "/json" + aggregate;
            payload.put(path, val, type.intValue());
        }

        new RestRequest(stms, settings).url(uri).body(payload.toString()).send("PATCH");
        // Success is reported once send returns, so failures are expected to surface as exceptions
        // from the request.
        stms.setOutput("Success", "true");
        stms.finish();
    }

    @Override
    public String getDescription() {
        return "";
    }

    private void initTypeMap(ParameterInfo[] ps) {
        if (typeMap != null) {
            return;
        }

        typeMap = new HashMap<String, Integer>();
        for (ParameterInfo p : ps) {
            int type;
            // Any parameter carrying an aggregate attribute is typed as an aggregate whatever its
            // declared data type.
            if (!StringHelper.isNullOrEmpty(p.getAttribute("other:aggregate"))) {
                type = JsonValueType.AGGREGATE;
            } else {
                type = DriverHelper.toValueType(p.getDataType(), JsonValueType.DEFAULT);
            }

            typeMap.put(StringHelper.normalizeKey(p.getName()), type);
        }
    }

    private HashMap<String, Integer> typeMap;
}
