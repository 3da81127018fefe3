/*
 * Turns a parsed SQL statement on one table into an HTTP request for a REST API. The table and
 * command pick endpoint templates. The WHERE clause is split three ways: path values
 * (whereParams), query-string parameters (queryParams), and conditions left to be checked on
 * returned rows (filters, read through getFilters). build dispatches on the command type. SELECT
 * also adds sorting, paging and a default time unit; INSERT and UPDATE send a JSON body built from
 * column metadata; DELETE sends only the URL. The parameter lists only grow, so setSurveyId,
 * setPage and setSkipPaging must come before build.
 */
package IxlaDex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SqlRequestBuilder
{

  /**
   * Endpoint templates keyed by table and command. Brace placeholders are filled from whereParams
   * by formatPath. A table with several SELECT templates passes all of them as candidates.
   */
  private static final HashMap<TableName, HashMap<SqlCommandType, String[]>> ENDPOINTS;
  static
  {
    ENDPOINTS = new HashMap<TableName, HashMap<SqlCommandType, String[]>>();
    HashMap<SqlCommandType, String[]> map;
    String[] list;

    // Responses
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/responses/bulk", "surveys/{surveyId}/responses/{id}/details" };
    map.put( SqlCommandType.SELECT, list );
    // This key also serves every table whose name ends with "_Responses" (case-insensitive); see
    // lookupEndpoints. "_Questions" works the same way.
    ENDPOINTS.put( TableName.of( "_Responses" ), map );

    // Questions
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/details" };
    map.put( SqlCommandType.SELECT, list );
    ENDPOINTS.put( TableName.of( "_Questions" ), map );

    // CollectorMessages
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "collectors/{collectorId}/messages", "collectors/{collectorId}/messages/{id}" };
    map.put( SqlCommandType.SELECT, list );
    list = new String[] { "collectors/{collectorId}/messages/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "CollectorMessages" ), map );

    // CollectorMessageDetails
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "collectors/{collectorId}/messages/{id}" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "collectors/{collectorId}/messages" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "collectors/{collectorId}/messages/{id}" };
    map.put( SqlCommandType.UPDATE, list );

    list = new String[] { "collectors/{collectorId}/messages/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "CollectorMessageDetails" ), map );

    // CollectorRecipients
    map = new HashMap<SqlCommandType, String[]>();
    // Some templates already carry a query string, which is why buildSelect checks for '?' before
    // appending paging or sort parameters.
    list = new String[] {
        "collectors/{collectorId}/recipients?include=survey_response_status,mail_status,remove_link,survey_link",
        "collectors/{collectorId}/recipients/{id}",
        "collectors/{collectorId}/messages/{messageId}/recipients?include=survey_response_status,mail_status,remove_link,survey_link" };
    map.put( SqlCommandType.SELECT, list );
    ENDPOINTS.put( TableName.of( "CollectorRecipients" ), map );

    // CollectorRecipientDetails
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/collectors/{collectorId}/recipients/{id}" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "collectors/{collectorId}/messages/{messageId}/recipients" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "surveys/{surveyId}/collectors/{collectorId}/recipients/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "CollectorRecipientDetails" ), map );

    // SurveyCollectors
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/collectors" };
    map.put( SqlCommandType.SELECT, list );
    list = new String[] { "collectors/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "SurveyCollectors" ), map );

    // CollectorDetails
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "collectors/{id}" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "surveys/{surveyId}/collectors" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "collectors/{id}" };
    map.put( SqlCommandType.UPDATE, list );

    list = new String[] { "collectors/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "CollectorDetails" ), map );

    // CollectorStats
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "collectors/{collectorId}/stats", "collectors/{collectorId}/messages/{messageId}/stats" };
    map.put( SqlCommandType.SELECT, list );
    ENDPOINTS.put( TableName.of( "CollectorStats" ), map );

    // Contacts
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "contacts/bulk", "contacts/{id}", "contact_lists/{contactListId}/contacts/bulk" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "contacts" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "contacts/{id}" };
    map.put( SqlCommandType.UPDATE, list );

    list = new String[] { "contacts/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "Contacts" ), map );

    // ContactLists
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "contact_lists", "contact_lists/{id}" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "contact_lists" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "contact_lists/{id}" };
    map.put( SqlCommandType.UPDATE, list );

    list = new String[] { "contact_lists/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "ContactLists" ), map );

    // RollUpQuestions
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/rollups" };
    map.put( SqlCommandType.SELECT, list );
    ENDPOINTS.put( TableName.of( "RollUpQuestions" ), map );

    // RollUps
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/rollups" };
    map.put( SqlCommandType.SELECT, list );
    ENDPOINTS.put( TableName.of( "RollUps" ), map );

    // Pages
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{surveyId}/pages", "surveys/{surveyId}/pages/{id}" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "surveys/{surveyId}/pages" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "surveys/{surveyId}/pages/{id}" };
    map.put( SqlCommandType.UPDATE, list );

    list = new String[] { "surveys/{surveyId}/pages/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "Pages" ), map );

    // Surveys
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] {
        "surveys?include=response_count,date_created,date_modified,language,question_count&folder_id={folder_id}",
        "surveys?include=response_count,date_created,date_modified,language,question_count", "surveys/{id}" };
    map.put( SqlCommandType.SELECT, list );
    list = new String[] { "surveys/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "Surveys" ), map );

    // SurveyDetails
    map = new HashMap<SqlCommandType, String[]>();
    list = new String[] { "surveys/{id}/details" };
    map.put( SqlCommandType.SELECT, list );

    list = new String[] { "surveys" };
    map.put( SqlCommandType.INSERT, list );

    list = new String[] { "surveys/{id}" };
    map.put( SqlCommandType.UPDATE, list );

    list = new String[] { "surveys/{id}" };
    map.put( SqlCommandType.DELETE, list );
    ENDPOINTS.put( TableName.of( "SurveyDetails" ), map );
  }

  private final DataConnection connection;
  private final SqlStatement sqlStatement;
  private final SqlCommandType commandType;
  private final String tableName;
  private final Metadata metadata;
  private final int pageSize;
  /**
   * Values for the brace placeholders, filled from URL-parameter conditions, from inserted
   * URL-parameter columns, and from surveyId.
   */
  private List<QueryParam> whereParams = new ArrayList<QueryParam>();
  /**
   * Query-string parameters from filterable conditions, date bounds and total_time_units. For
   * SELECT, sortParams is appended to this list at the end.
   */
  private List<QueryParam> queryParams = new ArrayList<QueryParam>();
  private List<QueryParam> sortParams = new ArrayList<QueryParam>();

  private String surveyId = "";
  /**
   * Set by an id equality on a URL-parameter column. buildSelect clears it again if no template
   * used the id. While it is set, paging is left out and isSinglePage is true.
   */
  private boolean idFiltered = false;
  private Condition idCondition;
  /**
   * hasTotalTime records a numeric total_time filter and hasTotalTimeUnit an explicit unit.
   * Together they decide whether buildSelect adds total_time_units=second.
   */
  private boolean hasTotalTime = false;
  private boolean hasTotalTimeUnit = false;
  private boolean skipPaging = false;

  /**
   * Page number written as text into the paging suffix; starts at the first page.
   */
  private String page = "1";

  /**
   * Conditions the request does not apply, to be checked on returned rows. ConstantConditions.TRUE
   * entries are added for conditions that went into the request; they match every row.
   */
  private final ArrayList<WhereClause> filters = new ArrayList<WhereClause>();

  public SqlRequestBuilder( DataConnection connection, SqlStatement sqlStatement ) throws SchemaException
  {

    // This constructor passes a pageSize of -1, which buildPagingSuffix writes as per_page=-1
    // unless paging is skipped.
    this( connection, commandTypeOf( sqlStatement ), sqlStatement,
        SettingsParser.loadMetadata( connection, sqlStatement.tableName() ), -1 );
  }

  public SqlRequestBuilder( DataConnection connection, SqlCommandType commandType, SqlStatement sqlStatement,
      Metadata metadata, int pageSize )
  {

    this.connection = connection;
    this.sqlStatement = sqlStatement;
    this.commandType = commandType;

    this.metadata = metadata;
    this.tableName = sqlStatement.tableName();
    this.pageSize = pageSize;
  }

  public HttpRequest build() throws SchemaException
  {

    if ( commandType == SqlCommandType.SELECT )
    {
      return buildSelect();
    }
    if ( commandType == SqlCommandType.INSERT )
    {
      return buildInsert();
    }
    if ( commandType == SqlCommandType.UPDATE )
    {
      return buildUpdate();
    }
    if ( commandType == SqlCommandType.DELETE )
    {
      return buildDelete();
    }

    // Reached only for a command type other than the four above, which this constructor's
    // commandTypeOf never produces.
    throw ErrorFactory.create( 393220, ErrorCategory.SQL,
        "The SQL statement '{0}' is not supported.", SettingsParser.describe( commandType ) );
  }

  private HttpRequest buildSelect() throws SchemaException
  {
    String url;
    String query;
    String[] template;

    // Translate the WHERE condition into request parameters
    if ( sqlStatement.condition() != null )
    {
      // This runs first because it fills whereParams, queryParams and the id flags that every
      // later step reads.
      addCondition( sqlStatement.condition() );
    }

    // The SELECT statement must implement SortClause, or this cast throws ClassCastException.
    addSortParams( (SortClause)sqlStatement );

    if ( !SystemSettings.isBlank( surveyId ) )
    {
      // Added after the WHERE so formatPath can fill {surveyId} even when the query itself did not
      // name it.
      whereParams.add( new QueryParam( "surveyId", surveyId ) );
    }

    template = lookupEndpoints( commandType, tableName );

    try
    {
      query = SettingsParser.formatPath( whereParams, template, true, connection );
    }
    catch ( Exception ex )
    {
      // Any exception from formatPath is rewrapped as an SQL error whose message adds that only
      // EQUAL and IN are supported.
      String msg = SystemSettings.messageOf( ex ) + " The only supported operators are EQUAL and IN.";
      throw ExceptionFactory.wrap( ex, new ErrorInfo( ErrorCategory.SQL, msg ) );
    }

    // An id that no template of the table takes (SurveyCollectors lists a survey's collectors)
    // names no single row: the list is read and the id checked on its rows.
    if ( idFiltered && !idInUrl( template, query ) )
    {
      idFiltered = false;
      // idCondition was set along with idFiltered, so it is non-null here. The id comparison
      // becomes a row filter, and clearing the flag turns paging back on.
      filters.add( new WhereClause( idCondition, QueryClause.Where ) );
    }

    if ( hasTotalTime && !hasTotalTimeUnit )
    {
      // If the query filters on total_time without choosing a unit, seconds are requested. For
      // example, WHERE total_time > 60 alone adds total_time_units=second.
      queryParams.add( new QueryParam( "total_time_units", "second" ) );
    }

    // Check if we need to set the paging params for current
    // page and items per page.
    String pageAndWhere;
    // Single-id requests and per-survey question tables (suffix match ignoring case, as in
    // lookupEndpoints) keep the bare template. Any query or sort parameters collected are then not
    // sent.
    boolean addPaging = !( idFiltered
        || SurveyMonkeyQueryHandler.endsWith( tableName, "_questions" ) );

    if ( addPaging )
    {
      pageAndWhere = "";
      if ( !skipPaging )
      {
        pageAndWhere = buildPagingSuffix( query );
      }

      String sort = "";
      queryParams.addAll( sortParams );
      if ( !queryParams.isEmpty() )
      {
        String concatenator = "?";
        // '?' is used only when neither the template nor the paging suffix has started a query
        // string. For example, contacts/bulk with page 2 and pageSize 50 gets ?page=2&per_page=50,
        // so the sort parameters follow after '&'.
        if ( !SystemSettings.isBlank( pageAndWhere ) || query.contains( "?" ) )
        {
          concatenator = "&";
        }
        sort = concatenator + SettingsParser.joinQuery( queryParams, true, false );
      }
      query = query + pageAndWhere + sort;
    }

    url = SurveyMonkeyQueryHandler.buildUrl( connection, query );
    return HttpRequest.builder().url( url ).build();
  }

  private HttpRequest buildInsert() throws SchemaException
  {
    String url;
    String body;
    String query;
    String[] template;

    template = lookupEndpoints( commandType, tableName );
    // INSERT has no WHERE, so path placeholders come from inserted columns marked
    // other:isURLParameter. A collectorId value fills {collectorId} when its column carries that
    // mark.
    addUrlParameters( sqlStatement.values(), metadata );

    query = SettingsParser.formatPath( whereParams, template, connection );
    url = SurveyMonkeyQueryHandler.buildUrl( connection, query );

    // Those URL-parameter columns still go into the body as well, if they also have an other:xpath
    // attribute.
    body = buildJsonBody( sqlStatement.values(), metadata );
    return HttpRequest.builder().url( url ).method( "POST" ).body( body )
        .header( "Content-Type", "application/json" ).build();

  }

  private void addUrlParameters( ItemList<ValueItem> list, Metadata meta ) throws SchemaException
  {
    // Only ColumnValueItem entries are considered. The value is the literal source text, or null
    // when the expression has none.
    for ( ValueItem item : list )
    {
      if ( item instanceof ColumnValueItem )
      {
        ColumnInfo column = meta.column( item.columnName() );
        String value = item.expression().source().valueOr( null );

        if ( SystemSettings.booleanValue( column.attribute( "other:isURLParameter" ), false ) )
        {
          whereParams.add( new QueryParam( column.name(), value ) );
        }
      }
    }
  }

  private HttpRequest buildUpdate() throws SchemaException
  {
    String url;
    String body;
    String query;
    String[] template;

    template = lookupEndpoints( commandType, tableName );
    // The WHERE supplies the path values, such as {id}. UPDATE and DELETE send no query string, so
    // anything collected in queryParams is not part of the request.
    addCondition( sqlStatement.condition() );

    query = SettingsParser.formatPath( whereParams, template, connection );
    url = SurveyMonkeyQueryHandler.buildUrl( connection, query );

    body = buildJsonBody( sqlStatement.values(), metadata );
    return HttpRequest.builder().url( url ).method( "PATCH" ).body( body )
        .header( "Content-Type", "application/json" ).build();
  }

  private String buildJsonBody( ItemList<ValueItem> list, Metadata meta )
      throws SchemaException
  {
    String xPath;
    String value;
    String aggregate;

    JsonBuilder builder = new JsonBuilder();
    // Each column with an other:xpath attribute becomes a JSON member at that path under /json;
    // columns without one are skipped.
    for ( ValueItem item : list )
    {
      if ( item instanceof ColumnValueItem )
      {
        ColumnInfo column = meta.column( item.columnName() );
        value = item.expression().source().valueOr( null );
        xPath = column.attribute( "other:xpath" );

        int aggregationType;
        if ( SystemSettings.isBlank( xPath ) )
        {
          continue;
        }
        aggregate = column.attribute( "other:aggregate" );
        // A column with an explicit aggregate attribute is written as JSON text, as it is. Otherwise
        // the kind comes from its data type, falling back to DEFAULT.
        aggregationType = !SystemSettings.isBlank( aggregate )
            ? ValueKind.AGGREGATE
            : SettingsParser.parseType( column.getDataType(), ValueKind.DEFAULT );
        // Example: a column with xpath /title and value Q1 is added at /json/title, with the kind
        // taken from its data type.
        builder.add( "/json" + xPath, value, aggregationType );
      }
    }
    return builder.toString();
  }

  private HttpRequest buildDelete() throws SchemaException
  {
    String url;
    String query;
    String[] template;

    template = lookupEndpoints( commandType, tableName );
    addCondition( sqlStatement.condition() );
    query = SettingsParser.formatPath( whereParams, template, connection );
    url = SurveyMonkeyQueryHandler.buildUrl( connection, query );
    return HttpRequest.builder().url( url ).method( "DELETE" ).build();
  }

  public boolean isSortable( SortItem item ) throws SchemaException
  {
    String name;
    boolean result;
    String sortable;

    result = false;
    name = item.name();

    // Sorting is offered only for these three tables, compared ignoring case, and then only for
    // columns whose other:sortable attribute is true. A missing attribute defaults to false.
    if ( !SystemSettings.containsValue( new String[] { "Surveys", "Contacts", "SurveyCollectors" }, tableName, true ) )
    {
      return result;
    }

    sortable = metadata.attribute( name, "other:sortable" );
    result = SystemSettings.booleanOrDefault( sortable, false );

    return result;
  }

  private void addSortParams( SortClause clause ) throws SchemaException
  {
    String name;
    String internalName;
    String sortName;

    // Each ORDER BY item adds a sort_by and sort_order pair, in order. The name is
    // other:sortByName, else other:internalname, else the column name, always lowercased. Example:
    // ORDER BY Title DESC with none of these attributes gives sort_by=title and sort_order=desc.
    // Any order other than Asc is sent as desc.
    for ( int i = 0; i < clause.items().size(); i++ )
    {
      name = clause.items().get( i ).name();

      String primaryName = SystemSettings.valueOrDefault( metadata.attribute( name, "other:internalname" ), name );
      internalName = primaryName.toLowerCase();
      sortName = SystemSettings.valueOrDefault( metadata.attribute( name, "other:sortByName" ), internalName )
          .toLowerCase();

      sortParams.add( new QueryParam( "sort_by", sortName ) );
      sortParams.add( new QueryParam( "sort_order",
          clause.items().get( i ).order() == SortOrder.Asc ? "asc" : "desc" ) );
    }
  }

  /**
   * Each comparison ends up as request parameters, as a client filter, or as both. Condition types
   * not listed here, such as BETWEEN, are client filters.
   */
  public void addCondition( Condition condition ) throws SchemaException
  {

    // Recursion through AND reaches every leaf comparison. OR and NOT are never split, so each
    // stays whole as a client filter. A null condition matches no branch and adds nothing.
    if ( condition instanceof LogicalExpression )
    {
      addCompoundCondition( (LogicalExpression)condition );
    }
    else if ( condition instanceof NotCondition )
    {
      Condition conditionValue = ( (NotCondition)condition ).inner();
      // The negation of the part, of any kind, is checked only on the client.
      Condition negation = new NotCondition( conditionValue );
      filters.add( new WhereClause( negation, QueryClause.Where ) );
    }
    else if ( condition instanceof ComparisonCondition )
    {
      addComparisonCondition( (ComparisonCondition)condition );
    }
    else if ( condition != null )
    {
      filters.add( new WhereClause( condition, QueryClause.Where ) );
    }
  }

  private void addCompoundCondition( LogicalExpression compound ) throws SchemaException
  {
    // Each side of an AND is handled on its own, so WHERE a = 1 AND b = 2 can send both
    // comparisons to the server.
    if ( compound.operator() == LogicalOperator.And )
    {
      addCondition( compound.left() );
      addCondition( compound.right() );
    }
    else if ( compound.operator() == LogicalOperator.Or )
    {
      filters.add( new WhereClause( compound, QueryClause.Where ) );
    }
  }

  private void addComparisonCondition( ComparisonCondition condition ) throws SchemaException
  {
    boolean isUrlParameter;
    boolean hasPartialFilter;
    String filterOperator;
    String[] acceptedList;

    Operand left = new Operand();
    Operand right = new Operand();
    ComparisonOperator operator = condition.operator();

    // Resolve the column and the value of the condition
    if ( !SettingsParser.resolveOperands( condition, left, right, metadata, operator, "other:internalname" ) )
    {
      filters.add( new WhereClause( condition, QueryClause.Where ) );
      return;
    }

    // Only an id that goes into the URL names one row.
    if ( operator == ComparisonOperator.EQUAL && SystemSettings.booleanValue( left.column.attribute( "other:isURLParameter" ), false )
        && supportsOperator( operator, SystemSettings.valueOrDefault( left.column.attribute( "other:filterOperator" ), "" ) ) )
    {
      if ( SystemSettings.equalsIgnoreCase( left.text, "id" ) )
      {
        idFiltered = true;
        idCondition = condition;
        // The id equality counts as satisfied by the request for now. buildSelect adds the real
        // condition back if the id did not reach the URL.
        filters.add( new WhereClause( ConstantConditions.TRUE, QueryClause.Where ) );
      }
    }

    // Find a name of the column and operators from Metadata
    String filterName = SystemSettings.valueOrDefault( left.column.attribute( "other:filtername" ), "" );
    filterOperator = SystemSettings.valueOrDefault( left.column.attribute( "other:filterOperator" ), "" );
    isUrlParameter = SystemSettings.booleanValue( left.column.attribute( "other:isURLParameter" ), false );
    hasPartialFilter = SystemSettings.booleanValue( left.column.attribute( "other:partialfilter" ), false );

    // A column with no other:filterOperator, or whose list does not name this operator, is never
    // sent to the server.
    if ( SystemSettings.isBlank( filterOperator ) || !supportsOperator( operator, filterOperator ) )
    {
      filters.add( new WhereClause( condition, QueryClause.Where ) );
      return;
    }

    // Server-side filters need a filter name and must not be path values. Path values go to the
    // else branch below.
    if ( !SystemSettings.isBlank( filterName ) && supportsOperator( operator, filterOperator )
        && !isUrlParameter )
    {
      boolean convertToDate;
      convertToDate = SystemSettings
          .booleanOrDefault( left.column.attribute( "other:convertToDateTime" ), false );
      // Date columns always take the range path. Other columns take it only for operators other
      // than EQUAL and IN, which become a single parameter.
      if ( convertToDate || !( operator == ComparisonOperator.EQUAL || operator == ComparisonOperator.IN ) )
      {
        if ( convertToDate )
        {
          addRangeCondition( left, operator, right );
        }
        else // Number value
        {
          // filterName holds two comma-separated names: the upper-bound name first and the
          // lower-bound name second. For example, filtername 'a,b' with < 60 sends a=60, and with
          // >= 60 sends b=60.
          int index = operator == ComparisonOperator.SMALLER || operator == ComparisonOperator.SMALLER_EQUAL ? 0 : 1;
          queryParams.add(
              new QueryParam( SystemSettings.split( filterName, "," )[index], right.text ) );

          if ( SystemSettings.equalsIgnoreCase( left.text, "total_time" ) )
          {
            hasTotalTime = true;
          }
        }
      }
      else
      {
        if ( operator == ComparisonOperator.IN )
        {
          // IN values are joined with commas and the trailing comma is cut off. For example,
          // values x and y send x,y.
          StringBuilder builder = new StringBuilder();
          for ( String item : right.values() )
          {
            builder.append( item ).append( "," );
          }
          queryParams.add( new QueryParam( filterName, builder.substring( 0, builder.length() - 1 ) ) );
        }
        else // String equals
        {
          boolean included = false;
          acceptedList = SystemSettings
              .split( left.getColumn().attribute( "other:acceptedValues" ), "," );

          // When the column lists accepted values, a value outside them (case ignored) also
          // becomes a client filter but is still sent unchanged. An accepted value is sent
          // lowercased, so Open becomes open.
          if ( acceptedList != null )
          {
            included = SystemSettings.containsValue( acceptedList, right.text, true );
            if ( !included )
            {
              filters.add( new WhereClause( condition, QueryClause.Where ) );
            }
          }

          String value = included ? right.text.toLowerCase() : right.text;
          queryParams.add( new QueryParam( filterName, value ) );

          if ( SystemSettings.equalsIgnoreCase( left.text, "totaltimeunit" ) )
          {
            hasTotalTimeUnit = true;
          }
        }

        if ( hasPartialFilter )
        {
          // Partial filters also add a TRUE clause.
          filters.add( new WhereClause( ConstantConditions.TRUE, QueryClause.Where ) );
        }
      }
    }
    else
    {
      // Reached when there is no filter name or when the column is a URL parameter. An IN is kept
      // as a client filter for an InListCondition or a function-call right side.
      if ( operator == ComparisonOperator.IN )
      {
        if ( condition instanceof InListCondition || condition.right() instanceof FunctionCall )
        {
          filters.add( new WhereClause( condition, QueryClause.Where ) );
        }
      }
      else if ( isUrlParameter )
      {
        if ( supportsOperator( operator, filterOperator ) )
        {
          // The placeholder name is filterName when set, else the left operand's text. For
          // example, id = 42 fills {id} with 42.
          whereParams.add( new QueryParam( SystemSettings.valueOrDefault( filterName, left.getText() ),
              right.getText() ) );
        }
      }
      else
      {
        filters.add( new WhereClause( condition, QueryClause.Where ) );
      }
    }
  }

  private void addRangeCondition( Operand operand, ComparisonOperator operator, Operand operand2 )
      throws SchemaException
  {
    if ( ( operator == ComparisonOperator.EQUAL || operator == ComparisonOperator.IN ) )
    {
      // min starts after every date and max before, so the values lower and raise them.
      DateValue min = DateValue.maximum();
      DateValue max = DateValue.minimum();

      if ( operator == ComparisonOperator.IN )
      {
        for ( String item : operand2.values() )
        {
          DateValue date = DateValue.parse( item, false, true );
          if ( date.compareTo( min ) < 0 )
          {
            min = date;
          }

          if ( date.compareTo( max ) > 0 )
          {
            max = date;
          }
        }
      }
      else
      {
        min = DateValue.parse( operand2.text, false, true );
        // The clone keeps min and max as separate objects, because addDateFilter shifts the value
        // it receives in place.
        max = (DateValue)min.clone();
      }
      addDateRange( operand.column, min, max );
    }
    else
    {
      DateValue dateTime = DateValue.parse( operand2.text, false, true );
      addDateFilter( operand.column, operator, dateTime );
    }
  }

  private void addDateRange( ColumnInfo column, DateValue min, DateValue max ) throws SchemaException
  {
    addDateFilter( column, ComparisonOperator.BIGGER_EQUAL, min );
    addDateFilter( column, ComparisonOperator.SMALLER_EQUAL, max );
  }

  private void addDateFilter( ColumnInfo column, ComparisonOperator operator, DateValue dateTime )
      throws SchemaException
  {
    String value;
    String name;
    // Upper bounds move one unit later and lower bounds one unit earlier before formatting, so the
    // range widens by one DateValue.shift unit on each side.
    if ( operator == ComparisonOperator.SMALLER || operator == ComparisonOperator.SMALLER_EQUAL )
    {
      dateTime.shift( 1 );
    }
    else if ( operator == ComparisonOperator.BIGGER || operator == ComparisonOperator.BIGGER_EQUAL )
    {
      dateTime.shift( -1 );
    }

    name = SystemSettings.valueOrDefault( column.attribute( "other:filtername" ), "" );
    // A filtername holding two names picks the upper- or lower-bound name through pickDateValue; a
    // single name is used for every operator.
    if ( SystemSettings.containsDelimited( name, ",", false ) )
    {
      name = pickDateValue( operator, SystemSettings.split( name, "," ) );
    }

    value = dateTime.format( "yyyy-MM-dd'T'HH:mm:ssZ" );

    queryParams.add( new QueryParam( name, value ) );

    // The server applies the date bound, so the row filter is just TRUE.
    filters.add( new WhereClause( ConstantConditions.TRUE, QueryClause.Where ) );
  }

  private boolean supportsOperator( ComparisonOperator operator, String supportedOperators )
  {
    // Compares the operator's symbol with each comma-separated entry, ignoring case.
    for ( String value : SystemSettings.split( supportedOperators, "," ) )
    {
      if ( SystemSettings.equalsIgnoreCase( ComparisonCondition.symbolOf( operator ), value ) )
      {
        return true;
      }
    }
    return false;
  }

  public void setSurveyId( String surveyId )
  {
    this.surveyId = surveyId;
  }

  private String buildPagingSuffix( String query )
  {
    // '&' is used when the template already has a query string. For example, page 3 and pageSize
    // 25 on a bare path give ?page=3&per_page=25.
    String separator = query.contains( "?" ) ? "&" : "?";
    return separator + "page=" + page + "&per_page=" + pageSize;
  }

  public void setPage( String page )
  {
    this.page = page;
  }

  public boolean isIdFiltered()
  {
    return idFiltered;
  }

  public void setSkipPaging( boolean skipPaging )
  {
    this.skipPaging = skipPaging;
  }

  /**
   * Whether the request reads one page: paging is off (setSkipPaging), or the WHERE names one row
   * by its id. Known once the request is built.
   */
  public boolean isSinglePage()
  {
    return skipPaging || idFiltered;
  }

  public ArrayList<WhereClause> getFilters()
  {
    // The field itself is returned, not a copy, so the caller sees later additions and can change
    // the list.
    return filters;
  }

  private static SqlCommandType commandTypeOf( SqlStatement statement ) throws SchemaException
  {
    // Each statement subclass maps onto one of the four commands. Any other kind throws the
    // not-supported error naming its type.
    if ( statement instanceof SelectStatement )
    {
      return SqlCommandType.SELECT;
    }
    if ( statement instanceof InsertStatement )
    {
      return SqlCommandType.INSERT;
    }
    if ( statement instanceof UpdateStatement )
    {
      return SqlCommandType.UPDATE;
    }
    if ( statement instanceof DeleteStatement )
    {
      return SqlCommandType.DELETE;
    }

    String statementType = new StatementDescriber( statement ).typeName();
    throw ErrorFactory.create( 393220, ErrorCategory.SQL,
        "The SQL statement type '{0}' is not supported.", SettingsParser.describe( statementType ) );
  }

  private static String pickDateValue( ComparisonOperator operator, String[] values )
      throws SchemaException
  {
    // A single name serves any operator. With two or more names, index 0 is used for upper bounds
    // and index 1 for lower bounds, matching the number branch. EQUAL arrives here only as >= and
    // <= through addDateRange.
    if ( values.length == 1 )
    {
      return values[0];
    }

    if ( operator == ComparisonOperator.SMALLER || operator == ComparisonOperator.SMALLER_EQUAL )
    {
      return values[0];
    }
    if ( operator == ComparisonOperator.BIGGER || operator == ComparisonOperator.BIGGER_EQUAL )
    {
      return values[1];
    }

    throw ErrorFactory.create( 393220, ErrorCategory.SQL,
        "Unsupported operator with the given datetime column." );
  }

  private static String[] lookupEndpoints( SqlCommandType commandType, String tableName )
      throws SchemaException
  {
    String[] list;
    TableName table;
    HashMap<SqlCommandType, String[]> map;

    // Suffix matching is case-insensitive, so every per-survey "…_Responses" or "…_Questions" name
    // shares one entry.
    if ( SurveyMonkeyQueryHandler.endsWith( tableName, "_Responses" ) )
    {
      table = TableName.of( "_Responses" );
    }
    else if ( SurveyMonkeyQueryHandler.endsWith( tableName, "_Questions" ) )
    {
      table = TableName.of( "_Questions" );
    }
    else
    {
      table = TableName.of( tableName );
    }

    // One error is thrown when the table has no entry, another when it has no template for the
    // command. For example, INSERT into Surveys fails with the second error, since only SELECT and
    // DELETE are mapped.
    map = ENDPOINTS.get( table );
    if ( map == null )
    {
      throw ErrorFactory.create( 393220, ErrorCategory.SQL,
          "Failed to determine an execution plan for the table '{0}'.", tableName );
    }

    if ( map.get( commandType ) == null )
    {
      throw ErrorFactory.create( 393220, ErrorCategory.SQL,
          "The SQL statement type '{0}' is not supported.", SettingsParser.describe( commandType ) );
    }

    list = map.get( commandType );
    return list;
  }

  /**
   * Whether the URL built from the templates takes the id: it differs from the one built without it.
   */
  private boolean idInUrl( String[] template, String query )
  {
    // Removing every id parameter, compared ignoring case, gives the URL as it would be without
    // the id.
    List<QueryParam> withoutId = new ArrayList<QueryParam>();
    for ( QueryParam param : whereParams )
    {
      if ( !SystemSettings.equalsIgnoreCase( param.getName(), "id" ) )
      {
        withoutId.add( param );
      }
    }
    try
    {
      return !query.equals( SettingsParser.formatPath( withoutId, template, true, connection ) );
    }
    catch ( SchemaException ex )
    {
      // If the templates cannot be formatted without the id, the id is treated as required and so
      // counts as being in the URL.
      return true;
    }
  }
}
