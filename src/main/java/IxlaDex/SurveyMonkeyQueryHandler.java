/*
 * Configures a REST query handler for the SurveyMonkey v3 API. It reads JSON responses, sets where
 * error details and status codes appear in them, and builds request URLs from the Datacenter
 * connection property or a system-property override. prepare runs the base preparation first, then
 * for a non-empty SELECT creates a SqlRequestBuilder that uses the pagesize setting (default 100)
 * and shares it as paginator. buildRequest copies the URL, headers and body into requestSettings,
 * and aggregateMap maps each normalized column name to its value kind.
 */
package IxlaDex;

import java.util.Enumeration;
import java.util.HashMap;

public class SurveyMonkeyQueryHandler extends RestQueryHandler {
    /**
     * Assigned only for a non-empty SELECT; for any other query it keeps its earlier value, which
     * may be null.
     */
    protected SqlRequestBuilder requestBuilder;
    /** The request builder under the name the table handlers page with. */
    protected SqlRequestBuilder paginator;

    public static boolean endsWith(String str, String ending) {
        if (str == null || ending == null)
            return false;

        if (str.length() < ending.length())
            return false;

        // Compares the tail case-insensitively, so endsWith("Survey.JSON", ".json") is true; a
        // null argument or a longer ending gives false.
        return SystemSettings.equalsIgnoreCase(str.substring(str.length() - ending.length()), ending);
    }

    @Override
    public void createResponseReader() throws SchemaException {
        responseReader = new JsonResponseReader();
    }

    @Override
    public void prepare(RequestStatement statement) throws SchemaException {
        // paths of the error name and message in the response
        errorPaths = new String[2];
        errorPaths[0] = "/json/error/name";
        errorPaths[1] = "/json/error/message";

        // path of the HTTP status code reported with an error
        statusCodePaths = new String[1];
        statusCodePaths[0] = "/json/error/http_status_code";

        super.prepare(statement);

        if (parsedQuery != null && !parsedQuery.isEmpty() && parsedQuery.getType() == SqlCommandType.SELECT)
            requestBuilder = new SqlRequestBuilder(connectionContext, parsedQuery.getType(), parsedQuery.getTarget(), metadata, SystemSettings.toInt(requestSettings.getValue("pagesize"), 100));
        // Assigned even when no builder was created above, so paginator can be null or hold a
        // builder from an earlier prepare.
        paginator = requestBuilder;
    }

    protected String buildIncludeParam(StatementDefinition definition) {
        StringBuilder builder = new StringBuilder();
        for (ColumnInfo col : definition.getColumns())
            if (!SystemSettings.isNullOrEmpty(col.getAttribute("other:internalName")))
                builder.append(builder.length() == 0 ? "" : ",").append(col.getAttribute("other:internalName"));
        return "&include=" + builder.toString();
    }


    public static String baseUrl(ConnectionContext context) throws SchemaException {
        // The surveymonkey.baseUrl system property, when set, replaces the Datacenter hosts.
        String override = SystemSettings.get("surveymonkey.baseUrl", null);
        if (override != null)
            return override;
        // An empty Datacenter counts as US, and the value is upper-cased, so "eu" selects the EU
        // host; any other value throws.
        switch (SystemSettings.defaultIfEmpty(context.getProperty("Datacenter"), "US").toUpperCase()) {
            case "US":
                return "https://api.surveymonkey.com";
            case "EU":
                return "https://api.eu.surveymonkey.com";
            case "CA":
                return "https://api.surveymonkey.ca";
            default:
                throw ErrorFactory.create(327683, "Datacenter was not specified.", new Object[0]);
        }
    }

    public static String buildUrl(ConnectionContext context, String suffix) throws SchemaException {
        String version = "/v3";

        return baseUrl(context) + version + (SystemSettings.startsWith(suffix, "/") ? suffix : "/" + suffix);
    }

    protected JsonRequest buildRequest(RequestStatement statement, HttpRequestSpec httpRequest, JsonResponseReader processor) throws SchemaException {
        // Provide basic request properties such as URL, headers and body if any
        requestSettings.setValue("url", httpRequest.getUrl());
        // A single index serves both slots, so a Content-Type header also uses up a position. With
        // Accept, Content-Type and X in that enumeration order, header names go to 0 and 2 and
        // contenttype to 1.
        int index = 0;
        if (httpRequest.getHeaders() != null) {
            Enumeration e = SystemSettings.keys(httpRequest.getHeaders());
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                if (SystemSettings.equalsIgnoreCase(key, "Content-Type"))
                    requestSettings.setValueAt("contenttype", (String) httpRequest.getHeaders().get(key), index);
                else {
                    requestSettings.setValueAt("header:name", key, index);
                    requestSettings.setValueAt("header:value", (String) httpRequest.getHeaders().get(key), index);
                }
                index++;
            }
        }

        JsonRequest request = new JsonRequest(statement, requestSettings, processor);
        // A body is attached only when it is non-empty; otherwise the request carries settings
        // only.
        if (!SystemSettings.isNullOrEmpty(httpRequest.getBody()))
            request.withJsonBody(httpRequest.getBody());

        return request;
    }

    public static HashMap<String, Integer> aggregateMap(ColumnDescriptor[] columns) {
        HashMap<String, Integer> result = new HashMap<>();
        for (ColumnDescriptor column : columns) {
            int aggregateType;
            // Any non-empty other:aggregate marks the column as an aggregate whatever its data
            // type; otherwise its type is parsed with DEFAULT as the fallback, and for duplicate
            // normalized names the later column wins.
            if (!SystemSettings.isNullOrEmpty(column.getAttribute("other:aggregate")))
                aggregateType = ValueKind.AGGREGATE;
            else
                aggregateType = SettingsParser.parseType(column.getDataType(), ValueKind.DEFAULT);
            result.put(SystemSettings.normalize(column.getName()), aggregateType);
        }
        return result;
    }
}
