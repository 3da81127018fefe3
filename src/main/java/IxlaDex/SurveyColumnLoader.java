/*
 * Builds the column list for a table from its name: tables ending in _Responses or _Questions and
 * the contacts table start from a stored schema file, and responses and contacts gain extra
 * columns read from the REST API. Every loaded column then gets per-column options applied. Other
 * table names load no stored columns but still go through the option step with whatever the list
 * already holds. getColumns returns the list that loadSchema filled.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.Iterator;

public class SurveyColumnLoader extends RestTableSchemaBase implements SchemaProvider {
    private ArrayList<ColumnInfo> columns = new ArrayList();

    public SurveyColumnLoader() {
    }

    @Override
    public void loadSchema(ExecutionContext context) throws SchemaException {
        super.initialize(context);
        String tablename = context.getParameter("tablename");
        if (SurveyMonkeyQueryHandler.endsWith(tablename, "_Responses")) {
            SchemaCatalog.load(tablename, "ResponsesInternal.rsd", this.columns, this.connection);
            // Custom variable columns are added unless the showcustomvariables property is false;
            // when it is unset the default is true.
            if (SystemSettings.toBoolean(this.properties.getProperty("showcustomvariables"), true)) {
                this.addCustomVariableColumns(context, TableLookup.getTable(context, tablename, true));
            }
        } else if (SurveyMonkeyQueryHandler.endsWith(tablename, "_Questions")) {
            SchemaCatalog.load(tablename, "QuestionsInternal.rsd", this.columns, this.connection);
        } else if (SystemSettings.equalsIgnoreCase(tablename, "contacts")) {
            SchemaCatalog.load(tablename, "ContactsInternal.rsd", this.columns, this.connection);
            this.addContactFieldColumns(context, tablename);
        }

        // System columns become nullable only when the connection is not on the original schema.
        boolean originalSchema = FlagUtils.usesOriginalSchema(this.connection);
        Iterator columnIterator = this.columns.iterator();

        while(columnIterator.hasNext()) {
            ColumnInfo column = (ColumnInfo)columnIterator.next();
            this.columnOptions = new PropertySet(null);
            if (!originalSchema && this.isSystemColumn(column.getName())) {
                column.getAttributes().put("isnullable", "true");
            }

            if (SystemSettings.equalsIgnoreCase(column.getName(), "DateModified")) {
                // The options are made anew for each column, so only DateModified is marked.
                this.columnOptions.setProperty("other:IsTimeCheckColumn", "true");
            }

            // Set for every column, DateModified included.
            this.columnOptions.setProperty("other:CanOrderTimeCheckColumn", "false");
            ColumnInfo.applyOptions(column, this.columnOptions);
        }

    }

    private void addCustomVariableColumns(ExecutionContext context, TableInfo table) throws SchemaException {
        // The survey is fetched by the table's id and only the first record is read; with
        // pushOrder on, the custom variable names come back as indexed values under
        // json:repeatelementorder, and the loop ends at the first missing index. Each name becomes
        // a nullable string column filtered with EQUAL.
        PropertySet[] records = this.fetchRecords(context, SurveyMonkeyQueryHandler.buildUrl(this.connection, "surveys/" + table.getValue("id")), "/json/custom_variables", true);
        if (records.length > 0) {
            PropertySet record = records[0];
            String name;

            for(int i = 0; (name = record.getIndexedValue("json:repeatelementorder", i)) != null; ++i) {
                ColumnInfo.Builder builder = (new ColumnInfo.Builder()).name(name).table(table.getName()).dataType("string").nullable(true).attribute("other:filterOperator", "EQUAL").path("custom_variables/" + name).attribute("IsStandardColumn", "false");
                this.columns.add(builder.build());
            }
        }

    }

    private void addContactFieldColumns(ExecutionContext context, String tableName) throws SchemaException {
        PropertySet[] fields = this.fetchRecords(context, SurveyMonkeyQueryHandler.buildUrl(this.connection, "contact_fields"), "/json/data", false);

        for(int i = 0; i < fields.length; ++i) {
            // Each contact field becomes a nullable, read-only string column named from its label
            // and mapped by its id, so renaming a label changes the column name but not the path.
            ColumnInfo.Builder builder = (new ColumnInfo.Builder()).name(SystemSettings.toColumnName(fields[i].getValue("label"))).table(tableName).dataType("string").nullable(true).path("custom_fields/" + fields[i].getValue("id")).attribute("IsStandardColumn", "false").attribute("IsInsertable", "false").attribute("IsUpdateable", "false").attribute("IsRequired", "false");
            this.columns.add(builder.build());
        }

    }

    private PropertySet[] fetchRecords(ExecutionContext context, String url, String xPath, boolean pushOrder) throws SchemaException {
        PropertySet restReqInfo = context.createRequest();
        SystemSettings.copyProperties(this.properties, restReqInfo, false);
        restReqInfo.setValue("url", url);
        restReqInfo.setValue("repeatElementXPath", xPath);
        // pushOrder is sent as the text true or false.
        restReqInfo.setValue("pushRepeatElementOrder", pushOrder + "");

        try {
            return context.fetch(new TokenRestDataSource(), restReqInfo);
        } catch (RequestException e) {
            // A 403 response is still thrown but marked not reportable; any other status stays
            // reportable.
            e.setReportable(!SystemSettings.equalsIgnoreCase(e.getResponseInfo().getValue("http.status_code"), "403"));
            throw e;
        }
    }

    private boolean isSystemColumn(String columname) {
        String[] systemColumns = new String[]{"ChoiceId", "RowId", "ColId", "OtherId"};
        return SystemSettings.contains(systemColumns, columname, true);
    }

    @Override
    public String getDescription() {
        return null;
    }

    /**
     * The columns that loadSchema found.
     */
    public ArrayList<ColumnInfo> getColumns() {
        return this.columns;
    }
}
