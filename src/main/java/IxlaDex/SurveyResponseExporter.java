/*
 * Loads survey data rows and, for survey response tables, adds question and choice details to them
 * before emitting. load works out the request URL and repeat path, collects column aggregates and
 * internal names into the shared properties, and then runs a loader chosen by table name. When
 * this object is the row processor, process sorts each row into columns on the first call and then
 * emits it at once, unless a survey id put the load into paginated mode. In that mode, rows with a
 * question, a choice or answer text are kept in pendingRows. After the load, writeSurveyDetails
 * fetches their details, fills the choice text and weight columns, and emits the rows.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class SurveyResponseExporter extends SurveyMonkeyQueryHandler implements SurveyLoader, RowProcessor
{
	/**
	 * Null until the first processed row, and then the header map of that row, which gives each
	 * column name its position; every later row is resized to its size.
	 */
	private HashMap headerIndexes = null;
	/**
	 * Column names mapped to the value of their other:internalname attribute; customFieldNames
	 * holds the same pairs the other way round.
	 */
	private final Hashtable<String, String> internalNames = new Hashtable<String, String>();
	private final Hashtable<String, String> customFieldNames = new Hashtable<String, String>();
	private final Hashtable aliases = new Hashtable();
	/**
	 * Rows kept in paginated mode until writeSurveyDetails fetches their details.
	 */
	private final ArrayList<ResultRow> pendingRows = new ArrayList<ResultRow>();
	private boolean zeroFillIds = false;
	private boolean hasContacts = false;
	private boolean paginated = false;
	private String surveyId = "";
	/**
	 * The last non-empty page and question ids seen, used to fill blanks in later pending rows.
	 */
	private String pageId;
	private String questionId;
	/**
	 * Column positions that stay -1 until registerColumnIndexes runs in paginated mode.
	 */
	private int pageIdIndex = -1;
	private int questionIdIndex = -1;
	private int choiceIdIndex = -1;
	private int questionTextIndex = -1;
	private final ArrayList<String> commaDelimitedNames = new ArrayList<String>();
    /**
     * One entry per choice, row, col and other prefix. Each gets a <prefix>text and a
     * <prefix>weight column added, and the position of its <prefix>id column; an idIndex of -1
     * makes fillChoiceColumns skip the entry.
     */
    private final ColumnMapping[] columnMappings = new ColumnMapping[] {
	        new ColumnMapping(-1, -1, -1, "choice"),
	        new ColumnMapping(-1, -1, -1, "row"),
	        new ColumnMapping(-1, -1, -1, "col"),
	        new ColumnMapping(-1, -1, -1, "other") };
	/**
	 * The first non-empty rows@next value from a collected row, handed to the page provider once
	 * the details are written.
	 */
	private String nextRowsUrl = null;
	private JsonDocument customFieldParser;

	class PathPair
	{
		public String url, repeatXpath;
		
		public PathPair(String url, String repeatXpath)
		{
			this.url = url;
			this.repeatXpath = repeatXpath;
		}
	}

	@Override
	public void load(JsonDocument document) throws SchemaException
	{
		super.initialize(document);
		
		boolean rollupResponses = SurveyMonkeyQueryHandler.endsWith(tableName, "_Responses");
		boolean rollupQuestions = SurveyMonkeyQueryHandler.endsWith(tableName, "_Questions");
		zeroFillIds = FlagUtils.isZeroFill(session);
		hasContacts = SystemSettings.textEquals(tableName, "Contacts");
		
		// The paths are resolved before collectAggregates because aggregate paths are built from
		// the repeat path. Both properties are set before loadQuestions, which passes properties
		// to the loader it runs.
		PathPair paths = resolvePaths(document, rollupResponses, rollupQuestions);
        String repeatElementXPath = paths.repeatXpath;
        
		collectAggregates(repeatElementXPath);
		properties.setProperty("repeatElementXpath", repeatElementXPath);
		properties.setProperty("url", paths.url);

		loadQuestions(rollupQuestions);
		// Details are only written for _Responses tables, after loadQuestions has filled
		// pendingRows.
		if (rollupResponses)
			writeSurveyDetails();
	}

    private PathPair resolvePaths(JsonDocument document, boolean rollupResponses, boolean rollupQuestions) throws SchemaException {
        String url = "";
        String repeatElementXPath = "/json/data/";
        if (!rollupResponses && !rollupQuestions)
        {
        	// For a plain table, a rows@next parameter is used as the URL so that reading
        	// continues from that page, and CollectorRecipients also gets its include parameter.
        	// Otherwise the paginator builds a fresh URL.
        	paginator.setSkipPaging(SystemSettings.toBoolean(context.getParameter("nopagination"), false));
            url = SystemSettings.isNullOrEmpty(context.getParameter("rows@next")) ? paginator.build().getUrl() : context.getParameter("rows@next") + (SystemSettings.textEquals(tableName, "CollectorRecipients") ? buildIncludeParam(this.document) : "");
            if (paginator.isSinglePage())
            	repeatElementXPath = "/json";
            // a configured repeat element path takes precedence
            String path = properties.getProperty("repeatelementxpath");
            // A configured repeatelementxpath overrides both the default and the single-page
            // "/json".
            if (path != null) repeatElementXPath = path;
        }
        else
        {
        	String[] repeatElementSubpaths;
        	ParsedSettings settings = SettingsParser.parse(document, tableName, true);
        	surveyId = settings.get("id");
        	// For a rollup table without a survey id, paginated stays false, the URL stays empty
        	// and the repeat path stays "/json/data/".
        	if (!SystemSettings.isNullOrEmpty(surveyId))
        	{
                paginated = true;
                paginator.setSurveyId(surveyId);
                paginator.setPage(parsePageNumber());
                url = paginator.build().getUrl();
                repeatElementXPath = (rollupResponses && paginator.isSinglePage()) ? settings.get("repeatElementXPathSingle") : settings.get("repeatElementXPath");
                if (rollupResponses) {
					// Sub-paths are numbered from 1 and chosen by whether the paginator covers a
					// single page.
					repeatElementSubpaths = (paginator.isSinglePage()) ? RepeatElementPaths.singlePagePaths : RepeatElementPaths.pagedPaths;
					for (int i = 0; i < repeatElementSubpaths.length; i++)
					    properties.setProperty("subrepeatelements#" + (i + 1), repeatElementSubpaths[i]);
			    }
        	}
        }
        return new PathPair(url, repeatElementXPath);
    }

    private void collectAggregates(String repeatElementXPath) throws SchemaException {
        for (OtherItem item : document.getItems())
		{
			SettingsParser.collectInternalName(item, internalNames, "other:internalname");
			SettingsParser.collectAggregate(item, properties, "other:aggregate", "aggregatexpaths#", "aggregatenames#", repeatElementXPath);
			if (SystemSettings.toBoolean(item.getAttribute("other:isCommaDelimited"), false))
				commaDelimitedNames.add(item.getName());
		}		
		
		// The reverse map lets addCustomFields find a column from a key, so an internal name
		// "custom_fields_region" leads back to the column that declared it.
		Enumeration en = SystemSettings.tableKeys(internalNames);
		while (en.hasMoreElements())
		{
		    String name = (String)en.nextElement();
			String internalName = internalNames.get(name);
			customFieldNames.put(internalName, name);
		}		
    }

    private void loadQuestions(boolean rollupQuestions) throws SchemaException {
        // The exact name rollupquestions is checked first, ahead of the _Questions suffix. Only
        // the last branch passes this object as the row processor.
        if (SystemSettings.textEquals(tableName, "rollupquestions"))
		    context.execute(new SurveyResponseLoader(), properties);
		else if (rollupQuestions) 
		{
		    properties.setProperty("surveyid", surveyId);
			context.execute(new SurveyQuestionExporter(), properties);
		}
		else
			context.executeWithProcessor(new TokenRestDataSource(), properties, this);
    }

    private void writeSurveyDetails() throws SchemaException {
        String surveyDetailsUrl = buildUrl(session, "surveys/" + surveyId + "/details");
		// A single template row is used for every detail request; it carries the properties, the
		// details URL and the table name, and QuestionId and PageId are rewritten for each pending
		// row.
		ResultRow row = context.createRow();
		SystemSettings.copyProperties(properties, row, false);
		row.setValue("URL", surveyDetailsUrl);
		row.setValue("TableName", properties.getProperty("Table"));
		for (ResultRow pendingRow : pendingRows)
		{
			Vector cols = pendingRow.getValues();
			setPageAndQuestionIds(cols, row);
			SurveyQuestionsDetails processor = new SurveyQuestionsDetails(context, row);
			ArrayList answers = processor.fetch();
			// A pending row whose details come back with no answers is dropped and never emitted.
			if (answers.size() == 0) continue;
			fillChoiceColumns(cols, answers);
			context.getOutput().setHeaders(headerIndexes);
			context.getOutput().setValues(cols);
			context.emitRow();
		}
		// After the detail rows are emitted, the saved rows@next value is set as the next page on
		// the page provider service.
		if (!SystemSettings.isNullOrEmpty(nextRowsUrl)) ((PageProvider)context.getService("pageprovider")).setNextPage(nextRowsUrl);
    }

	private void setPageAndQuestionIds(Vector cols, ResultRow row) throws SchemaException
	{
		// Blank ids are filled from the last non-empty ids, and non-empty ids replace them. For
		// question ids "5", "" and "7", the middle row gets "5". A blank in the first row gets
		// null.
		String id = (String)cols.get(pageIdIndex);
		if (SystemSettings.isNullOrEmpty(id))
			cols.set(pageIdIndex, pageId);
		else
			pageId = id;
		id = (String)cols.get(questionIdIndex);
		if (SystemSettings.isNullOrEmpty(id))
			cols.set(questionIdIndex, questionId);
		else
			questionId = id;
		row.setValue("QuestionId", questionId);
		row.setValue("PageId", pageId);
	}

	private void fillChoiceColumns(Vector cols, ArrayList<SurveyAnswer> answers) {
		String questionText = "";
		for (SurveyAnswer answer : answers)
		{
		    // The question text comes from the first answer with a heading and is written once.
		    if (SystemSettings.isNullOrEmpty(questionText) && !SystemSettings.isNullOrEmpty(answer.heading))
			{
				questionText = answer.heading;
				cols.set(questionTextIndex, questionText);
			}
			for (final ColumnMapping cm : columnMappings) {
    			// An answer fills the text and weight columns of each mapping whose id column
    			// holds the answer's id.
    			if ((cm.idIndex != -1) && (answer.answerId != null) && answer.answerId.equals(cols.get(cm.idIndex)))
    			{
    				cols.set(cm.textIndex, answer.text);
    				cols.set(cm.weightIndex, answer.weight);
    			}
			}
		}
    }

	/**
	 * Reads the page from the query string of rows@next; for "x?per_page=50&page=3", "3" is
	 * returned, because per_page does not start with "page=". Without a rows@next value the page
	 * is "1".
	 */
	private String parsePageNumber() throws SchemaException
	{
		String next = context.getParameter("rows@next");
		if (SystemSettings.isNullOrEmpty(next)) return "1";
		// Without "?", indexOf returns -1, so the whole string is scanned; if no page= part
		// exists, "1" is returned.
		String str = next.substring(next.indexOf("?") + 1);
		String[] arr = str.split("&");
		str = "1";
		for (String s : arr)
		{
			if (s.startsWith("page="))
			{
				str = s.split("=")[1];
				break;
			}
		}
		return str;
	}

	@Override
	public void process(ResultRow row) throws SchemaException
	{
		if (headerIndexes == null) initColumns(row);
		if (hasContacts) addCustomFields(row);
		Vector cols = row.getValues();
		// Resizing the values to the header count gives the columns added by registerColumnIndexes
		// a slot in every row.
		cols.setSize(headerIndexes.size());
		SettingsParser.fillValues(headerIndexes, cols, aliases);
		joinMultiValues(row);
		// In paginated mode the row is only collected here; it is emitted later by
		// writeSurveyDetails.
		if (paginated)
			collectRow(row, cols);
		else
			context.emitRow();
    }

    /**
     * Runs once, on the first row, so all later rows share its header positions.
     */
    private void initColumns(ResultRow row) throws SchemaException {
        headerIndexes = row.getHeaders();
        SettingsParser.registerColumns(headerIndexes, document,
        		typeResolver.getTypes(), this.aliases);
        SettingsParser.registerInternalNames(headerIndexes, this.internalNames);
        if (paginated)
        	registerColumnIndexes(row);
    }

    /**
     * With ten headers at positions 0 to 9, choicetext gets 10 and choiceweight 11. If choiceid is
     * missing, row.setValue adds it, and i moves one further so that the next mapping starts after
     * it.
     */
    private void registerColumnIndexes(ResultRow row) throws SchemaException {
        // append text and weight columns for each mapping, adding the id column when missing
        int i = headerIndexes.size() - 1;
        for (ColumnMapping cm : columnMappings)
        {
            headerIndexes.put(cm.prefix + "text", ++i);
            cm.textIndex = i;
            headerIndexes.put(cm.prefix + "weight", ++i);
            cm.weightIndex = i;
            if (headerIndexes.get(cm.prefix + "id") != null)
            	cm.idIndex = (Integer)headerIndexes.get(cm.prefix + "id");
            else
            {
            	row.setValue(cm.prefix + "id", zeroFillIds ? "0" : null);
            	cm.idIndex = (Integer)headerIndexes.get(cm.prefix + "id");
            	i++;
            }
        }
        if (headerIndexes.containsKey("pageid"))
        	pageIdIndex = (Integer)headerIndexes.get("pageid");
        if (headerIndexes.containsKey("questionid"))
        	questionIdIndex = (Integer)headerIndexes.get("questionid");
        if (headerIndexes.containsKey("choiceid"))
        	choiceIdIndex = (Integer)headerIndexes.get("choiceid");
        // The questiontext column is added by setting a null value, and its position is read back
        // from the header map.
        row.setValue("questiontext", (String)null);
    	questionTextIndex = (Integer)headerIndexes.get("questiontext");
    }

    private void addCustomFields(ResultRow row) throws SchemaException {
        // The parser is built on first use and kept for later rows.
        if (customFieldParser == null)
        	customFieldParser = new ParserBuilder().build();
		String customFields = row.getValue("customfields");
		if (!SystemSettings.isNullOrEmpty(customFields))
		{
			ResultRow customFieldsRow = parseCustomFields(customFieldParser, customFields);
			Enumeration en = SystemSettings.mapKeys(customFieldsRow.getHeaders());
			while (en.hasMoreElements())
			{
				String name = (String)en.nextElement();
				String value = customFieldsRow.getValue(name);
				// Keys that match no custom_fields_ internal name are ignored.
				if (customFieldNames.get("custom_fields_" + name) != null) row.setValue(customFieldNames.get("custom_fields_" + name), value);
			}
		}
    }

    private void joinMultiValues(ResultRow row) throws SchemaException {
        for (String name : commaDelimitedNames)
		{
			// Only names with two or more values are joined; "a", "b" and "c" become "a, b, c".
			if (row.getValueCount(name) < 2) continue;
			String value = "";
			for (int i = 0; i < row.getValueCount(name); i++)
			{
				if (i > 0) value += ", ";
				value += row.getValueAt(name, i);
			}
			row.setValue(name, value);
		}
    }
  
    private void collectRow(ResultRow row, Vector cols)
			throws SchemaException {
      if (SystemSettings.isNullOrEmpty(nextRowsUrl))
    	  nextRowsUrl = row.getValue("rows@next");
      // Without both a question id and a choice id column, rows are only scanned for rows@next and
      // are never kept.
      if (questionIdIndex == -1 || choiceIdIndex == -1) return;
      // rows with a question, choice or answer get their details later
      if (!SystemSettings.isNullOrEmpty((String)cols.get(questionIdIndex)) || !SystemSettings.isNullOrEmpty((String)cols.get(choiceIdIndex)) || !SystemSettings.isNullOrEmpty(row.getValue("answertext")))
	      pendingRows.add(row);
      // Empty mapping id columns get "0" when zero-fill is on, which also applies to rows already
      // added to pendingRows, since the same row object is kept.
      if (zeroFillIds)
	      for (final ColumnMapping cm : this.columnMappings)
			  if (SystemSettings.isNullOrEmpty(row.getColumn(cm.idIndex)))
			      row.setColumn(cm.idIndex, "0");
    }

    private ResultRow parseCustomFields(JsonDocument customFieldParser, String customFields) throws SchemaException
	{
		// An empty custom field string gives an empty row; otherwise the result is whatever the
		// holder last captured, which is null if capture was never called.
		ResultRow row = context.createRow();
		if (SystemSettings.isNullOrEmpty(customFields)) return row;
        JsonPathWalker parser = new JsonPathWalker(customFieldParser);
        parser.setRootPath("/");
        ResultHolder holder = new ResultHolder();
		parser.setVisitor(holder);
		parser.parse(customFields);
		return holder.getResult();
	}	  
	
	/**
	 * Keeps the row made from the latest captured document; each capture replaces the one before.
	 */
	static class ResultHolder implements JsonVisitor
	{
		private ResultRow result;
		
		private ResultHolder() {}
		
		@Override
		public void capture(JsonDocument document) throws SchemaException
		{
			this.result = document.toRow();
		}
		
		public ResultRow getResult()
		{
			return this.result;
		}
	}

    /**
     * Mutable positions for one prefix, filled in by registerColumnIndexes and read by
     * fillChoiceColumns and collectRow.
     */
    class ColumnMapping {
        public int idIndex;
        public int textIndex;
        public int weightIndex;
        public String prefix;
        
        public ColumnMapping(int idIndex, int textIndex, int weightIndex, String prefix)
        {
            this.idIndex = idIndex;
            this.textIndex = textIndex;
            this.weightIndex = weightIndex;
            this.prefix = prefix;
        }
    }
	
	@Override
	public String getSurveyName() {
		return null;
	}

}
