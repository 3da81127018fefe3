/*
 * Looks up the answers of one survey question, loading them on demand from a REST response parsed
 * as JSON and keeping them per question id in a cache. On a cache miss fetch runs
 * extractQuestions, whose parser has this object as handler; onComplete walks every page and
 * question of the flattened output, and collectAnswers probes indexed column paths, storing each
 * answer found through addResult into the question's QuestionBucket. The fields questionPrefix,
 * questionId, questionPaths, headingIndex and subtypeIndex hold the question being walked and are
 * set before each collectAnswers call.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.Hashtable;

public class SurveyQuestionsDetails
implements JsonRowHandler {
    class QuestionBucket implements Resettable {
        public ArrayList<SurveyAnswer> questions = new ArrayList<>();

        public QuestionBucket() {
        }

        @Override
        public void reset() throws Exception {
            this.questions.clear();
        }
    }


    private ExecutionContext session;
    private final ResultCache answerCache;
    private final ResultRow surveyData;
    private final ArrayList<String> questionPaths = new ArrayList<>();
    private String questionPrefix;
    private String questionId;
    private int headingIndex = -1;
    private int subtypeIndex = -1;

    public SurveyQuestionsDetails(ExecutionContext session, ResultRow row) throws SchemaException {
        this.session = session;
        this.answerCache = SettingsParser.getCache(session);
        this.surveyData = row;
    }

    public ArrayList<SurveyAnswer> fetch() throws SchemaException {
        // A missing pageId is an error even when questionId is absent, which otherwise gives an
        // empty list.
        if(this.surveyData.getValue("pageId") == null) {
            throw ErrorFactory.create(0x60002,
            "PageId is required to execute SurveyQuestionsDetails.", new Object[0]);
        }

        String questionId = this.surveyData.getValue("questionId");

        if(questionId == null) {
            return new ArrayList<>();
        }

        // The data is fetched only on a cache miss, in a context of its own on the same
        // connection, so that parsing leaves the caller's output row as it is.
        if(this.answerCache.get(questionId) == null) {
            this.session = new ExecutionContext(this.session.getConnection(), null, null);
            this.extractQuestions();
        }

        // A question id that the survey's details do not hold gives an empty list.
        QuestionBucket bucket = (QuestionBucket)this.answerCache.get(questionId);
        return bucket == null ? new ArrayList<>() : bucket.questions;
    }



    @Override
    public void onComplete(ExecutionContext session) throws SchemaException {

        RowReader root = session.getOutput();
        // Column names follow the indexed, dot-separated paths set up in extractQuestions, such as
        // pages[0].questions[1].id.
        int numberOfPages = Integer.parseInt(root.getValue("page_count"));
        for (int pageNum = 0; pageNum < numberOfPages; pageNum++) {
            int numberOfQuestions = Integer.parseInt(root.getValue("pages[" + pageNum + "].question_count"));
            for (int questionNum = 0; questionNum < numberOfQuestions; questionNum++) {
                this.questionPrefix = "pages[" + pageNum + "].questions[" + questionNum + "]";
                this.questionId = root.getValue(this.questionPrefix + ".id");
                this.questionPaths.clear();
                // In these templates {0} is the row index and {1} the column index; only the
                // cols-of-choices template uses both.
                this.questionPaths.add(new StringBuilder().append(this.questionPrefix).append(".").append("answers.choices[{0}].text").toString());
                this.questionPaths.add(new StringBuilder().append(this.questionPrefix).append(".").append("answers.cols[{0}].choices[{1}].text").toString());
                this.questionPaths.add(new StringBuilder().append(this.questionPrefix).append(".").append("answers.rows[{0}].text").toString());
                this.questionPaths.add(new StringBuilder().append(this.questionPrefix).append(".").append("answers.cols[{0}].text").toString());
                this.collectAnswers(session);
            }
        }
    }

    @Override
    public void onRows(ArrayList<RowReader> rows) throws SchemaException {
    }


    private void extractQuestions() throws SchemaException {
        JsonRowParser extractor = new JsonRowParser(this.session);
        HttpCall source = TokenRestDataSource.createDataSource(this.session, this.surveyData, null);
        extractor.setIncludeArrays(true);
        extractor.setMaxDepth(-1);
        extractor.setPathSeparator('.');
        extractor.setHandler(this);
        extractor.setTypeInference(false);
        // Indexed paths with a dot separator produce the column names that onComplete and
        // collectAnswers build.
        extractor.setIndexedPaths(true);
        extractor.setKeepNulls(true);
        extractor.setCollectAll(true);
        extractor.setPaths(new Hashtable(), "/json/pages/questions", false);

        try {
            extractor.parse(TokenRestDataSource.readResponseBody(source));
        }
        finally {
            // The source is closed even when reading or parsing fails.
            source.close();
        }
    }


    private void collectAnswers(ExecutionContext session) throws SchemaException {
    	RowReader row = session.getOutput();
        QuestionBucket bucket = (QuestionBucket) this.answerCache.get(this.questionId);
        // The answer count before probing tells below whether this question produced any answer.
        int numQuestions = (bucket == null) || (bucket.questions == null) ? 0 : bucket.questions.size();
        this.headingIndex = row.findColumn(new StringBuilder().append(this.questionPrefix).append(".").append("headings[0].heading").toString());
        this.subtypeIndex = row.findColumn(new StringBuilder().append(this.questionPrefix).append(".subtype").toString());
        for ( String path : this.questionPaths) {
            boolean ret = true;
            int subRow = 0;
            // Row indices are tried from 0 until one yields nothing. Without {1}, a row goes on
            // only while tryAddAnswer finds it, so choices [0] to [2] present and [3] absent add
            // three answers. With {1}, the inner loop walks columns until one is missing, leaving
            // ret false, and rows continue only if some column was found.
            while (ret) {
                // true once any column of this row was found
                boolean added = false;
                int subCol = 0;
                while (path.contains("{1}") && ret) {
                    ret = this.tryAddIndexedAnswer(row, path, subRow, subCol);
                    added = added || ret;
                    subCol++;
                }
                ret = !ret && added || !path.contains("{1}") && this.tryAddAnswer(row, path, subRow);
                subRow++;
            }
        }
        // The other-answer path has no placeholder, so the -1 row fills nothing.
        this.tryAddAnswer(row, new StringBuilder().append(this.questionPrefix).append(".").append("answers.other.text").toString(), -1);
        bucket = (QuestionBucket) this.answerCache.get(this.questionId);
        // When no answer was added, a placeholder answer with choiceIndex -1 and the heading is
        // stored so the question still has an entry.
        if ((bucket == null) || (bucket.questions == null) || (bucket.questions.size() == numQuestions)) {
            SurveyAnswer q = new SurveyAnswer();
            q.questionId = this.questionId;
            q.choiceIndex = -1;
            q.heading = this.headingIndex < 0 ? null : row.getColumn(this.headingIndex);
            addResult(q);
        }
    }

    private boolean tryAddAnswer(RowReader row, String path, int row1) throws SchemaException {
        return tryAddIndexedAnswer(row, path, row1, 0);
    }

    private boolean tryAddIndexedAnswer(RowReader row, String path, int row1, int col) throws SchemaException {
        SurveyAnswer q = new SurveyAnswer();
        String newAnswerPath = SystemSettings.format(path, new String[]{new StringBuilder().append("").append(row1).toString(), new StringBuilder().append("").append(col).toString() });
        int answerIndex = row.findColumn(newAnswerPath);
        if (answerIndex != -1) {
            q.choiceIndex = QuestionRecord.kindOf(newAnswerPath);
            // The answer id is the sibling of the matched text column:
            // pages[0].questions[1].answers.choices[2].text leads to
            // pages[0].questions[1].answers.choices[2].id.
            q.answerId = row.getValue(newAnswerPath.substring(0, newAnswerPath.lastIndexOf(".")) + ".id");
            q.text = row.getColumn(answerIndex);
            q.heading = this.headingIndex < 0 ? null : row.getColumn(this.headingIndex);
            q.questionId = this.questionId;
            String subtype = this.subtypeIndex < 0 ? "" : row.getColumn(this.subtypeIndex);
            // A weight is read only when kindOf gives 0 under a rating or ranking subtype, taken
            // from the choice at the same row index.
            if ((q.choiceIndex == 0) && ((SystemSettings.equalsIgnoreCase(subtype, "rating")) || (SystemSettings.equalsIgnoreCase(subtype, "ranking")))) {
                q.weight = row.getValue(this.questionPrefix + "." + SystemSettings.format("answers.choices[{0}].weight", new String[]{new StringBuilder().append("").append(row1).toString() }));
            }
            addResult(q);
        }

        // This result is what ends the row and column loops in collectAnswers.
        return answerIndex != -1;
    }


    private void addResult(SurveyAnswer q)
    {
        QuestionBucket bucket;
        // Buckets are created on first use under the current questionId, which must be set
        // beforehand.
        if ((bucket = (QuestionBucket)this.answerCache.get(this.questionId)) == null) {
            bucket = new QuestionBucket();
            this.answerCache.put(this.questionId, bucket);
        }
        bucket.questions.add(q);
    }
}
