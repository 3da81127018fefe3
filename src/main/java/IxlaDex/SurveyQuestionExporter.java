/*
 * Exports a survey's questions and answer choices as a 16-column table. export fetches the survey
 * JSON over HTTP and parses it with this object as handler. onComplete walks every page and
 * question by index, and scanQuestion probes four answer path templates; each hit becomes either a
 * QuestionRecord in questions or a ChoicePair stored under its question id. writeRows then emits
 * one row per stored choice of a question, or one row when it has none. questionPath and the
 * column index fields are shared per-question state that scanQuestion sets before readQuestion
 * reads it.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class SurveyQuestionExporter implements JsonRowHandler, VirtualTable {

    /**
     * Read in export and written as the first cell of every row.
     */
    private String surveyId;
    /**
     * Records in the order they were found; writeRows emits rows only for those of kind 0 or -1.
     */
    private ArrayList<QuestionRecord> questions = new ArrayList<QuestionRecord>();
    /**
     * Choices keyed by question id; each list holds at most one pair per rowId because addChoice
     * checks equals before adding.
     */
    private HashMap<String, ArrayList<ChoicePair>> choicesByKey = new HashMap<String, ArrayList<ChoicePair>>();
    /**
     * Answer path templates for the question being scanned, rebuilt by onComplete for each
     * question.
     */
    private ArrayList<String> pageTemplates = new ArrayList<String>();
    /**
     * Set from FlagUtils.isZeroFill on the connection; when true, empty choice, row and column ids
     * are written as "0".
     */
    private boolean isTestMode = false;

    //used for tracking the columns of interest per question
    private int familyIndex = -1;
    /**
     * Each holds the findColumn result for the current question and is set again by scanQuestion
     * for every question.
     */
    private int subtypeIndex = -1;
    private int positionIndex = -1;
    private int idIndex = -1;
    private int headingIndex = -1;
    /**
     * Prefix such as "pages[0].questions[2]" for the current question; onComplete sets it, and
     * scanQuestion and probeItem build their paths from it.
     */
    private String questionPath;

    /**
     * Does nothing; all reading happens in onComplete.
     */
    @Override
    public void onRows(ArrayList<RowReader> arrayListRows) throws SchemaException {
    }

    @Override
    public String getRootPath() {
        return null;
    }

    //fetches the survey json and streams it through the parser, which calls back into this handler
    @Override
    public void export(ExecutionContext ctx) throws SchemaException {
        // A surveyId option in the query's WHERE clause takes precedence; the context parameter is
        // read only when that option is null or empty.
        surveyId = SettingsParser.getOption((Expression) ((QueryStatement) ctx.getAttribute("query")).getSelect().getWhere(), "surveyId");

        if (SystemSettings.isNullOrEmpty(surveyId))
            surveyId = ctx.getParameter("surveyId");

        isTestMode = FlagUtils.isZeroFill((DataConnection) ctx.getAttribute("connection"));

        // The response opened here is closed in the finally block below, even when reading or
        // parsing throws.
        HttpCall response = TokenRestDataSource.createDataSource(ctx, null, null);

        JsonRowParser ojfHandler = new JsonRowParser(ctx);

        ojfHandler.setIncludeArrays(true);
        ojfHandler.setMaxDepth(-1);
        ojfHandler.setPathSeparator('.');
        ojfHandler.setHandler(this);
        ojfHandler.setTypeInference(false);
        ojfHandler.setIndexedPaths(true);
        ojfHandler.setKeepNulls(true);
        ojfHandler.setCollectAll(true);
        ojfHandler.setPaths(new Hashtable(), "/json/pages/questions", false);

        try {
            String jsonStr = TokenRestDataSource.readResponseBody(response);
            ojfHandler.parse(jsonStr);
        } finally {
            response.close();
        }
    }

    /**
     * Builds a full-width row: the first eight cells in column order, nulls up to colCount, then
     * page id, title, position and score at indexes 12 to 15. Cells 8 to 11 stay null for
     * writeRows to fill. Example: an empty choiceId becomes "0" in test mode and is kept as it is
     * otherwise.
     */
    private Vector buildRow(int colCount, String questId, String questFamily, String questSubtype, String questText, String choiceId, String choiceText, String choiceWeight,
                            String pageId, String pageTitle, String questionPos, String choiceScore) {

        Vector vectRow = new Vector();
        vectRow.add(surveyId);
        vectRow.add(questId);
        vectRow.add(questFamily);
        vectRow.add(questSubtype);
        vectRow.add(questText);
        vectRow.add((SystemSettings.isNullOrEmpty(choiceId) ? (isTestMode ? "0" : choiceId) : choiceId) );
        vectRow.add(choiceText);
        vectRow.add(choiceWeight);

        //extra safety to add columns if not appended
        if (vectRow.size() < colCount) {
            // With colCount 16 the row grows from 8 to 16 cells, so the fixed sets at indexes 12
            // to 15 are in range.
            vectRow.setSize(colCount);
        }

        vectRow.set(12, pageId);
        vectRow.set(13, pageTitle);
        vectRow.set(14, questionPos);
        vectRow.set(15, choiceScore);

        return vectRow;
    }

    /**
     * Emits the table: each kept question gives one row per stored choice, or a single row when it
     * has none.
     */
    private void writeRows(ExecutionContext ctx) throws SchemaException {
        //column order expected for the table
        HashMap<String, Integer> columns = new HashMap<String, Integer>();
        // These positions must match buildRow, which writes page id, title, position and score at
        // the fixed indexes 12 to 15.
        columns.put("surveyid", 0);
        columns.put("questionid", 1);
        columns.put("questionfamily", 2);
        columns.put("questionsubtype", 3);
        columns.put("questiontext", 4);
        columns.put("choiceid", 5);
        columns.put("choicetext", 6);
        columns.put("choiceweight", 7);
        columns.put("rowid", 8);
        columns.put("rowtext", 9);
        columns.put("colid", 10);
        columns.put("coltext", 11);
        columns.put("pageid", 12);
        columns.put("pagetitle", 13);
        columns.put("questionposition", 14);
        columns.put("choicescore", 15);

        ctx.getOutput().setColumnsDefined(true);
        ctx.getOutput().setHeaders(columns);
        Vector vectRow;

        QuestionRecord question;
        ChoicePair choicePair;
        String choiceId;
        String choiceText;

        for (Iterator it = questions.iterator(); it.hasNext(); ){
            question = (QuestionRecord)it.next();
            // Only kinds 0 and -1 produce rows; records of other kinds are skipped.
            if ((question.kind == 0) || (question.kind == -1)) {
                vectRow = buildRow(columns.size(),
                        question.questionId, question.family, question.subtype, question.questionText, question.choiceId,
                        question.choiceText, question.choiceWeight, question.pageId, question.pageTitle,
                        question.position, question.choiceScore);

                // This base row is only loaded here; it is emitted below only if no choice row has
                // replaced it.
                ctx.getOutput().setValues(vectRow);
                boolean anyChoices = false;
                boolean hasChoices = choicesByKey.containsKey(question.questionId);
                if (hasChoices) {
                    //scan for a list of choices for this question
                    for (Iterator it2 = choicesByKey.get(question.questionId).iterator(); it2.hasNext(); ) {
                        choicePair = (ChoicePair) it2.next();
                        choiceId = choicePair.rowId;
                        choiceText = choicePair.rowText;

                        vectRow = buildRow(columns.size(),
                                question.questionId, question.family, question.subtype, question.questionText, question.choiceId,
                                question.choiceText, question.choiceWeight, question.pageId, question.pageTitle,
                                question.position, question.choiceScore);
                        vectRow.setSize(columns.size());

                        vectRow.set(columns.get("rowid"), choiceId);
                        vectRow.set(columns.get("rowtext"), choiceText);
                        // Column id and text come from the question record, so every choice row of
                        // a question shares them; in test mode an empty column id is written as
                        // "0".
                        if (!SystemSettings.isNullOrEmpty(question.colId)) {
                            vectRow.set(columns.get("colid"), question.colId);
                            vectRow.set(columns.get("coltext"), question.colText);
                        } else {
                            if (isTestMode)
                                vectRow.set(columns.get("colid"), "0");
                        }
                        ctx.getOutput().setValues(vectRow);
                        anyChoices = true;

                        // One row per choice: a question with three stored choices yields three
                        // rows and no base row.
                        ctx.emitRow();
                    }
                }

                //export when no choice values are defined
                if (!anyChoices) {
                    // In test mode, a question with no choice list gets "0" in the rowid and colid
                    // cells of the base row.
                    if (!hasChoices && isTestMode) {
                        ctx.getOutput().getValues().set(columns.get("rowid"), "0");
                        ctx.getOutput().getValues().set(columns.get("colid"), "0");
                    }
                    ctx.emitRow();
                }
            }
        }
    }

    /**
     * Fills a record from the column indexes that scanQuestion stored, so it must run after them
     * for the same question. When columnColIndex is not -1, the path is an answer's text path.
     * Cutting its last segment gives the answer base, so
     * "pages[0].questions[1].answers.choices[2].text" gives "…choices[2]"; that base's id and
     * quiz_options.score are read, and the text comes from the found column.
     */
    private QuestionRecord readQuestion(RowReader roJsonReader, String questionPath, int columnColIndex,
                             String pageId, String pageTitle) throws SchemaException {

        QuestionRecord question = new QuestionRecord();
        question.questionId = roJsonReader.getColumn(idIndex);
        question.questionText = roJsonReader.getColumn(headingIndex);
        question.family = roJsonReader.getColumn(familyIndex);
        question.subtype = roJsonReader.getColumn(subtypeIndex);
        question.position = roJsonReader.getColumn(positionIndex); //position
        question.kind = QuestionRecord.kindOf(questionPath);

        //check for choices
        if (columnColIndex != -1) {
            String answersBase = questionPath.substring(0, questionPath.lastIndexOf("."));
            question.choiceId = roJsonReader.getValue(answersBase + ".id");
            question.choiceScore = roJsonReader.getValue(answersBase + ".quiz_options.score");
            question.choiceText = roJsonReader.getColumn(columnColIndex);
        }
        question.pageId = pageId;
        question.pageTitle = pageTitle;
        return question;
    }

    /**
     * Probes every template for the current questionPath and adds each record found. If none
     * reached questions, it adds one record with no answer data so the question still appears.
     */
    private void scanQuestion(ExecutionContext ctx, String pageId, String pageTitle) throws SchemaException {
        String template;
        QuestionRecord question;
        int columnColIndex;

        RowReader roJsonReader = ctx.getOutput();

        // Compared after the probes to tell whether this question added any record.
        int startQuestionListSize = questions.size();

        //key values to find columns
        familyIndex = roJsonReader.findColumn(questionPath + ".family");
        subtypeIndex = roJsonReader.findColumn(questionPath + ".subtype");
        positionIndex = roJsonReader.findColumn(questionPath + ".position");
        idIndex = roJsonReader.findColumn(questionPath + ".id");
        headingIndex = roJsonReader.findColumn(questionPath + "." + "headings[0].heading");

        for (Iterator it3 = pageTemplates.iterator(); it3.hasNext(); ) {
            template = (String) it3.next();
            int answerIndex = 0;
            //used to detect the last index
            boolean bAnswerRowFound = true;
            //while we get a valid row from the answers in this table we continue searching for one in sequence
            while (bAnswerRowFound) {
                // Restarts at the first column for each answer index.
                columnColIndex = 0;
                //find choices
                boolean colChoiceFound = false;
                // For two-index templates this tries columns 0, 1, 2 and so on at the current
                // answer index until one is missing, and colChoiceFound ends true if any probe
                // hit. Example: cols[0] with two choices probes choices[0] and choices[1], then
                // stops at choices[2].
                while (template.contains("{1}") && bAnswerRowFound) {
                    bAnswerRowFound = probeItem(roJsonReader, template, answerIndex, columnColIndex, pageId, pageTitle);
                    //did the column find a single record?
                    colChoiceFound = !colChoiceFound && !bAnswerRowFound ? false : true;

                    columnColIndex++;
                }

                //continue with the next row if a column of this row had a value, otherwise probe the single-index template
                bAnswerRowFound = (!bAnswerRowFound && colChoiceFound)
                        || (!template.contains("{1}") && probeTemplate(roJsonReader, template, answerIndex, pageId, pageTitle));

                // The loop stops at the first answer index with no hit, so indexes after a gap are
                // not probed.
                answerIndex++;
            }
        }

        // Also true when every hit was a kind 1 choice, because those go to choicesByKey instead
        // of questions.
        if (questions.size() == startQuestionListSize){
            // An empty path with -1 reads only the question's own fields; the kind comes from
            // QuestionRecord.kindOf("").
            question = readQuestion(roJsonReader, "", -1, pageId, pageTitle);
            questions.add(question);
        }
    }

    /**
     * Single-index form of probeItem, with the column index fixed at 0.
     */
    private boolean probeTemplate(RowReader roJsonReader, String template, int answerIndex, String pageId, String pageTitle) throws SchemaException {
        return probeItem(roJsonReader, template, answerIndex, 0, pageId, pageTitle);
    }

    /**
     * Formats the template with the answer and column indexes and, if that path exists as a
     * column, records what it finds there; it returns whether the path was found.
     */
    private boolean probeItem(RowReader roJsonReader, String template, int answerIndex, int columnColIndex, String pageId, String pageTitle) throws SchemaException {
        QuestionRecord question;
        // Example: "…answers.rows[{0}].text" with answerIndex 2 becomes "…answers.rows[2].text".
        String questionRecordPath = SystemSettings.format(template, new String[] {answerIndex + "", columnColIndex + ""});
        int index = roJsonReader.findColumn(questionRecordPath);

        if (index != -1) {
            question = readQuestion(roJsonReader, questionRecordPath, index,
                    pageId, pageTitle);
            //last change to add the weight
            if ((question.kind == 0) && ((SystemSettings.equalsIgnoreCase(question.subtype, "rating") || SystemSettings.equalsIgnoreCase(question.subtype, "ranking")))) {
                // The weight is read by answerIndex under answers.choices, whichever template
                // matched.
                question.choiceWeight = roJsonReader.getValue(questionPath + "." +
                        SystemSettings.format("answers.choices[{0}].weight", new String[]{answerIndex + ""}));
            }
            // For a path ending in ".cols[1].choices[0].text", two cuts give "…cols[1]", whose id
            // and text are the column's.
            if ((questionRecordPath.contains("answers.cols")) && (questionRecordPath.contains("choices"))) {
                //extract columns
                String answersBase = questionRecordPath.substring(0, questionRecordPath.lastIndexOf("."));
                String colBase = answersBase.substring(0, answersBase.lastIndexOf("."));
                question.colId = roJsonReader.getValue(colBase + ".id");
                question.colText = roJsonReader.getValue(colBase + ".text");
            }
            // Kind 1 records are kept only as choices of their question id, never as rows of their
            // own.
            if (question.kind == 1) {
                addChoice(choicesByKey, question.questionId, question.choiceId, question.choiceText);
            } else {
                questions.add(question);
            }
        }
        return index != -1;
    }

    /**
     * Creates the list for a new question id, then adds the pair unless a pair with the same rowId
     * is already there.
     */
    private void addChoice(HashMap<String, ArrayList<ChoicePair>> choicesByKey, String questionId, String rowid, String text) {
        ChoicePair pair = new ChoicePair(rowid, text);
        //add choice resource
        if (!choicesByKey.containsKey(questionId)) {
            choicesByKey.put(questionId, new ArrayList<ChoicePair>());
        }
        if (!choicesByKey.get(questionId).contains(pair)) {
            choicesByKey.get(questionId).add(pair);
        }
    }

    /**
     * Choice id and text. Equality uses rowId only, so the same id with a different text counts as
     * a duplicate.
     */
    class ChoicePair {
        public String rowId;
        public String rowText;

        public ChoicePair(String rowid, String text) {
            this.rowId = rowid;
            this.rowText = text;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ChoicePair) {
                ChoicePair cp = (ChoicePair) obj;
                return this.rowId.equals(cp.rowId);
            } else {
                return false;
            }
        }

    }

    //called once the parser has read the whole document
    @Override
    public void onComplete(ExecutionContext ctx) throws SchemaException {
        int iPagesCount;
        int iQuestionsCount;
        String pageId;
        String pageTitle;

        RowReader roJsonReader = ctx.getOutput();
        // page_count and each question_count must be numeric; a missing or non-numeric value makes
        // Integer.parseInt throw, and then no rows are written.
        iPagesCount = Integer.parseInt(
                roJsonReader.getValue("page_count"));

        for (int iPageIndex = 0; iPageIndex < iPagesCount; iPageIndex++) {

            iQuestionsCount = Integer.parseInt(roJsonReader.getValue("pages[" + iPageIndex + "].question_count"));
            pageId = roJsonReader.getValue("pages[" + iPageIndex + "].id");
            pageTitle = roJsonReader.getValue("pages[" + iPageIndex + "].title");

            for (int iQuestionIndex = 0; iQuestionIndex < iQuestionsCount; iQuestionIndex++) {
                // Shared with scanQuestion and probeItem, so it must be set before scanQuestion
                // runs.
                questionPath = "pages[" + iPageIndex + "].questions[" + iQuestionIndex + "]";

                //scan all known locations of answer choices for the given question
                pageTemplates.clear();
                // This order is the order in which records join questions: plain choices, column
                // choices, rows, then columns.
                pageTemplates.add(questionPath + "." + "answers.choices[{0}].text");
                pageTemplates.add(questionPath + "." + "answers.cols[{0}].choices[{1}].text");
                pageTemplates.add(questionPath + "." + "answers.rows[{0}].text");
                pageTemplates.add(questionPath + "." + "answers.cols[{0}].text");

                scanQuestion(ctx, pageId, pageTitle);
            }
        }
        // Rows are written only after every page has been scanned, so all choices of a question
        // are gathered before its rows are emitted.
        writeRows(ctx);
    }

}
