/*
 * Updates one response under a collector by sending a PATCH request. Its path is filled from the
 * CollectorId and ResponseId parameters, and its JSON body is built from the other statement
 * parameters. The parameter list comes from the connection's UpdateSurveyResponse settings, and
 * each non-empty value is placed at its xpath or aggregate path with a value kind looked up in
 * typeMap. typeMap is built on the first execute and reused by the same instance afterwards.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;

public class ResponseUpdater extends SurveyMonkeyQueryHandler implements StatementHandler
         {

    @Override
    public void execute(ExecutionContext stms) throws SchemaException {
        prepare(stms.getRequest());
        ConnectionContext conn = (ConnectionContext) stms.getAttribute("connection");

        ColumnInfo[] parameters = SettingsParser.getColumns(conn, "UpdateSurveyResponse");
        initTypeMap(parameters);

        String collectorId = stms.getParameter("CollectorId");
        String responseId = stms.getParameter("ResponseId");
        ArrayList<QueryParam> ids = new ArrayList<QueryParam>();
        ids.add(new QueryParam("collectorId", collectorId));
        ids.add(new QueryParam("responseId", responseId));
        // Both ids are substituted into the single path template, and the result is then passed
        // through buildUrl.
        String uri = SettingsParser.formatPath(ids, new String[] {"/collectors/{collectorId}/responses/{responseId}"}, (DataConnection) conn);
        uri = buildUrl(conn, uri);

        JsonBuilder payload = new JsonBuilder();

        // Each supplied parameter goes to its xpath, or to its aggregate path when no xpath is set
        for (ColumnInfo p : parameters) {
            String key = p.getName();
            String val = stms.getParameter(key);
            if (SystemSettings.isNullOrEmpty(val)) continue;
            Integer type = typeMap.get(SystemSettings.normalize(key));

            String xpath = p.getAttribute("other:xpath");
            String aggregate = p.getAttribute("other:aggregate");
            // An xpath takes precedence over an aggregate path, and parameters with neither are
            // skipped; both kinds of path are prefixed with /json.
            if (!SystemSettings.isNullOrEmpty(xpath)) {
                String path = "/json" + xpath;
                payload.add(path, val, type.intValue());
                continue;
            }
            if (SystemSettings.isNullOrEmpty(aggregate)) continue;
            String path = "/json" + aggregate;
            payload.add(path, val, type.intValue());
        }

        // Success is set to true only after the PATCH call returns, and finish is called last.
        new JsonRequest(stms.getRequest(), requestSettings).withPath(uri).withJsonBody(payload.toString()).execute("PATCH");
        stms.setOutput("Success", "true");
        stms.finish();
    }

    @Override
    public String getDescription() {
        return "";
    }

    /**
     * Runs once per instance: later calls return at once, so the types keep the parameter list
     * seen on the first execute. A non-empty aggregate attribute forces ValueKind.AGGREGATE;
     * otherwise the declared data type is parsed, with ValueKind.DEFAULT as the fallback.
     */
    private void initTypeMap(ColumnInfo[] ps) {
        if (typeMap != null) {
            return;
        }

        typeMap = new HashMap<String, Integer>();
        for (ColumnInfo p : ps) {
            int type;
            if (!SystemSettings.isNullOrEmpty(p.getAttribute("other:aggregate"))) {
                type = ValueKind.AGGREGATE;
            } else {
                type = SettingsParser.parseType(p.getDataType(), ValueKind.DEFAULT);
            }

            typeMap.put(SystemSettings.normalize(p.getName()), type);
        }
    }

    private HashMap<String, Integer> typeMap;
}
