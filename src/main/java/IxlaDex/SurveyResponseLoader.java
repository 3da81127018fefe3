/*
 * Loads per-question answer summaries of one survey from a paged JSON response and emits them as
 * rows under a twelve-column header. export reads the survey id, fetches the body through
 * TokenRestDataSource and runs a JsonRowParser with this object as handler. The parser's
 * onComplete walks each question on the page and dispatches it by family to a helper that appends
 * ResultRows. writeRows then emits the rows and passes on the next-page link. The helpers share
 * questionPath and rows, so questionPath must name the current question before any helper runs.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SurveyResponseLoader implements VirtualTable, JsonRowHandler {
    /**
     * The constructor takes flag before ordinal, unlike the field order, so callers pass the
     * "other" flag sixth and the ordinal seventh. stats holds either five values in STAT_NAMES
     * order or none.
     */
    static class ResultRow {
        public String category;
        public String count;
        public String text;
        public String choiceId;
        public String ordinal;
        public String flag;
        public ArrayList<String> stats;

        public ResultRow(String category, String count, String text, String choiceId, String flag, String ordinal, ArrayList<String> stats) {
            this.category = category;
            this.count = count;
            this.text = text;
            this.choiceId = choiceId;
            this.flag = flag;
            this.stats = stats;
            this.ordinal = ordinal;
        }
    }

    /**
     * This order matches header columns 7 to 11, because writeRows appends the stats right after
     * ordinal at column 6.
     */
    private static final String[] STAT_NAMES =
        new String[] {"max", "min", "mean", "median", "std"};

    private ArrayList<ResultRow> rows = new ArrayList<ResultRow>();
    private String surveyId;
    private String questionPath;
    private String nextLink;

    @Override
    public void export(ExecutionContext context) throws SchemaException {
        QueryStatement query = (QueryStatement)context.getAttribute("query");
        Expression where = (Expression)query.getSelect().getWhere();
        // The survey id is read from the WHERE clause (SurveyId = ...) and repeated as the first
        // column of every row.
        surveyId = SettingsParser.getOption(where, "surveyId");
        HttpCall source = TokenRestDataSource.createDataSource(context, null, null);
        JsonRowParser jsonParser = new JsonRowParser(context);
        jsonParser.setIncludeArrays(true);
        jsonParser.setMaxDepth(-1);
        jsonParser.setPathSeparator('.');
        jsonParser.setHandler(this);
        jsonParser.setTypeInference(false);
        jsonParser.setIndexedPaths(true);
        jsonParser.setKeepNulls(true);
        jsonParser.setCollectAll(true);
        // Rows are delivered through onComplete, because this object is registered as the
        // handler above.
        jsonParser.setPaths(new Hashtable(), "/json/data/", false);
        // The HTTP call is closed in the finally block even when reading or parsing throws.
        try {
            jsonParser.parse(TokenRestDataSource.readResponseBody(source));
        } finally {
            source.close();
        }
    }

    /**
     * Walks indexes 0, 1, 2 and so on, formatting path with indexText(i), until no .id value is
     * found. Each entry adds a row with the "other" flag "true", no ordinal and an empty stats
     * list, so these rows fill only columns 0 to 6.
     */
    private void addChoiceEntries(ExecutionContext context, String path, String category) throws SchemaException {
        RowReader reader = context.getOutput();
        String choiceId;
        for (int i = 0; (choiceId =
                 reader.getValue(SystemSettings.format(path + ".id", new String[] {SystemSettings.indexText(i)}))) !=
                     null; ++i) {
            String choiceCount = reader.getValue(SystemSettings.format(path + ".count",
                                                         new String[] {SystemSettings.indexText(i)}));
            rows.add(new ResultRow(category, choiceCount, null, choiceId, "true", null, new ArrayList<String>()));
        }
    }

    /**
     * One stats list, read from the first summary, is shared by every choice row of the question.
     * Ordinals are one-based: the first choice (i = 0) gets indexText(1). The question's other
     * entries are appended after the choices.
     */
    private void addEntries(ExecutionContext context, String category) throws SchemaException {
        RowReader reader = context.getOutput();
        ArrayList<String> stats = readStats(reader, questionPath + ".summary[0].stats");
        String choicePath = questionPath + "." + "summary[0].choices[{0}]";
        String choiceId;
        for (int i = 0; (choiceId =
                 reader.getValue(SystemSettings.format(choicePath + ".id", new String[] {SystemSettings.indexText(i)}))) != null; ++i) {
            String choiceCount = reader.getValue(SystemSettings.format(choicePath + ".count",
                                                          new String[] {SystemSettings.indexText(i)}));
            rows.add(new ResultRow(category, choiceCount, null, choiceId, "false", SystemSettings.indexText(i + 1), stats));
        }
        addChoiceEntries(context, questionPath + "." + "summary[0].other[{0}]", category);
    }

    /**
     * For the menu subtype, rows are taken from the columns of summary row 0; otherwise they come
     * from the summary rows themselves. Each row found by its .id gets its own stats list. Its
     * choices are indexed by both i and j, and the ordinal j + 1 restarts at 1 for each row.
     */
    private void addMatrixEntries(ExecutionContext context, String category, boolean isMenu) throws SchemaException {
        RowReader reader = context.getOutput();
        String rowPath =
            questionPath + "." + (isMenu ? "summary[0].rows[0].columns[{0}]" : "summary[0].rows[{0}]");
        for (int i = 0; reader.getValue(SystemSettings.format(rowPath + ".id",
                                                          new String[] {SystemSettings.indexText(i)})) !=
            null; ++i) {
            ArrayList<String> stats =
                readStats(reader, SystemSettings.format(rowPath + ".stats", new String[] {SystemSettings.indexText(i)}));
            String choicePath =
                questionPath + "." + (isMenu ? "summary[0].rows[0].columns[{0}].choices[{1}]" :
                                      "summary[0].rows[{0}].choices[{1}]");
            String choiceId;
            for (int j = 0; (choiceId =
                     reader.getValue(SystemSettings.format(choicePath + ".id", new String[] {SystemSettings.indexText(i), SystemSettings.indexText(j)}))) !=
                         null; ++j) {
                String choiceCount =
                    reader.getValue(SystemSettings.format(choicePath + ".count", new String[] {SystemSettings.indexText(i), SystemSettings.indexText(j)}));
                rows.add(new ResultRow(category, choiceCount, null, choiceId, "false", SystemSettings.indexText(j +
                                                                                                               1),
                                       stats));
            }
        }
        addChoiceEntries(context, questionPath + "." + "summary[0].other[{0}]", category);
    }

    /**
     * Adds one row only when the question has an id; the row carries the summary text in the
     * responsetextcount column and has no count, choice or stats.
     */
    private void addOpenEndedEntry(ExecutionContext context, String category) throws SchemaException {
        RowReader reader = context.getOutput();
        String text;
        if (reader.getValue(questionPath + ".id") != null) {
            text = reader.getValue(questionPath + ".summary[0].text");
            rows.add(new ResultRow(category, null, text, null, "false", null, new ArrayList<String>()));
        }
    }

    /**
     * The map names the output columns by position: row.category lands under questionid, row.count
     * under responsecount, row.text under responsetextcount and row.flag under other.
     */
    private void writeRows(ExecutionContext context) throws SchemaException {
        HashMap headers = new HashMap();
        headers.put("surveyid", 0);
        headers.put("questionid", 1);
        headers.put("responsecount", 2);
        headers.put("responsetextcount", 3);
        headers.put("choiceid", 4);
        headers.put("other", 5);
        headers.put("ordinal", 6);
        headers.put("max", 7);
        headers.put("min", 8);
        headers.put("mean", 9);
        headers.put("median", 10);
        headers.put("std", 11);
        context.getOutput().setHeaders(headers);
        // A page that gives no rows, such as one of presentation questions only, still hands on
        // the next page.
        if (rows.isEmpty() && !SystemSettings.isNullOrEmpty(nextLink)) {
            ((PageProvider)context.getService("pageprovider")).setNextPage(nextLink);
        }

        for (int i = 0; i < rows.size(); ++i) {
            ResultRow row = rows.get(i);
            Vector<Object> data = new Vector<Object>();
            data.add(surveyId);
            data.add(row.category);
            data.add(row.count);
            data.add(row.text);
            data.add(row.choiceId);
            data.add(row.flag);
            data.add(row.ordinal);
            for (String stat : row.stats) {
                data.add(stat);
            }
            context.getOutput().setValues(data);
            // The next link is set before emitRow of the last row, so it is in place when that row
            // is emitted.
            if (i == rows.size() - 1 && !SystemSettings.isNullOrEmpty(nextLink)) {
                ((PageProvider)context.getService("pageprovider")).setNextPage(nextLink);
            }
            context.emitRow();
        }
    }

    /**
     * Gives the number of questions on the current page: a full per_page unless the page reaches
     * past total. With total 25 and per_page 10, page 2 gives 10 and page 3 gives 25 - 20 = 5. A
     * null or non-numeric field makes Integer.parseInt throw NumberFormatException.
     */
    private int pageItemCount(RowReader reader) throws SchemaException {
        int page = Integer.parseInt(reader.getValue("page"));
        int total = Integer.parseInt(reader.getValue("total"));
        int perPage = Integer.parseInt(reader.getValue("per_page"));
        return perPage * page <= total ? perPage : total - (page - 1) * perPage;
    }

    @Override
    public void onComplete(ExecutionContext context) throws SchemaException {
        RowReader reader = context.getOutput();
        int n = pageItemCount(reader);
        for (int i = 0; i < n; ++i) {
            questionPath = "data[" + i + "]";
            String questionFamily = reader.getValue(questionPath + ".family");
            String category = reader.getValue(questionPath + ".id");
            // Any question family not matched in this chain adds no rows.
            if (questionFamily.equals("single_choice") || questionFamily.equals("multiple_choice") ||
                questionFamily.equals("datetime")) {
                addEntries(context, category);
            } else if (questionFamily.equals("matrix")) {
                if (reader.getValue(questionPath + ".subtype").equals("menu")) {
                    addMatrixEntries(context, category, true);
                } else {
                    addMatrixEntries(context, category, false);
                }
            } else if (questionFamily.equals("open_ended")) {
                addOpenEndedEntry(context, category);
            }
        }
        // nextLink must be read here, before writeRows, which uses it to pass on the next page.
        nextLink = reader.getValue("links.next");
        writeRows(context);
    }

    @Override
    public String getRootPath() {
        return null;
    }

    /**
     * Left empty, because rows are built from the whole parsed response in onComplete instead.
     */
    @Override
    public void onRows(ArrayList<RowReader> results) throws SchemaException {
    }

    /**
     * Always returns five entries, one per STAT_NAMES name and in that order, whatever getValue
     * returns for each.
     */
    private ArrayList<String> readStats(RowReader reader, String prefix) throws SchemaException {
        ArrayList<String> stats = new ArrayList<String>();
        for (String stat : STAT_NAMES) {
            stats.add(reader.getValue(prefix + "." + stat));
        }
        return stats;
    }
}
