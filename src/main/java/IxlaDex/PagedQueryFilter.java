/*
 * Query filter that pushes WHERE conditions and ORDER BY items down into a SqlRequestBuilder
 * pager, built in prepare from the target table's metadata and the connection's PageSize property.
 * Conditions the pager queues as filters, or that it fails to read, make applyWhere return false,
 * and the pending filters for that clause are then applied locally through applyPendingFilters.
 * For table names ending in _Responses or _Questions, prepare also sets the pager's survey id from
 * the table status. resolveAccessLevel marks certain column and table pairs as Ultimate access and
 * all others as None.
 */
package IxlaDex;

public class PagedQueryFilter extends QueryFilter {

    private SqlRequestBuilder pager;

    /**
     * Needs queryContext and connection to be set; if metadata loading throws, pager keeps its
     * previous value, null on the first call, and prepare swallows the error.
     */
    private void initPager() throws SchemaException {
        TargetTable targetTable = queryContext.getTarget();

        Metadata metadata = SettingsParser.loadMetadata(connection, targetTable.getTable().getTableName());
        // 100 is the default handed to SystemSettings.toInt for the PageSize property.
        int pageSize = SystemSettings.toInt(connection.getProperty("PageSize"), 100);

        pager = new SqlRequestBuilder(connection, SqlCommandType.SELECT, targetTable.getTable(), metadata, pageSize);
    }

    @Override
    protected boolean applyWhere(Expression expression, QueryPointers pointers) {
        // Stays false when there is no pager, so every condition is then left to local evaluation.
        boolean success = false;
        if (pager != null) {
            try {
	            pager.addCondition((Condition) expression);
            } catch (Exception ex) {
                // A condition the pager cannot read is still checked on the rows.
                pager.getFilters().add(new WhereClause(ConstantConditions.TRUE, QueryClause.Where));
            }

            // Return true if no internal filters are queued.
            success = (pager.getFilters().size() == 0);
        }

        // Any queued pager filter, including the TRUE placeholder added on failure, sends all
        // pending WHERE filters to applyFilter.
        if (!success) {
            this.applyPendingFilters(QueryClause.Where);
        }

        return success;
    }

    @Override
    protected boolean applyOrderBy(SortItem expression, QueryPointers pointers) {
        // Without a pager, ORDER BY is never pushed down.
        if (this.pager == null) {
            return false;
        }

        // A SchemaException from isSortable counts as not sortable, so the sort stays local.
        try {
            // Verify if the sort item can be mapped to sortables, and return it for further processing.
            return pager.isSortable(expression);
        } catch (SchemaException ex) {
            return false;
        }
    }

    @Override
    protected QueryPlan prepare(SelectStatement selectStmt) {
        // Any failure in pager setup or status lookup is ignored, so the query still goes through
        // the base prepare.
        try {
            this.initPager();

            // Try to get the Survey Id from the status.
            String tableName = selectStmt.getTableName();
            boolean isResponses = SurveyMonkeyQueryHandler.endsWith(tableName, "_Responses");
            boolean isQuestions = SurveyMonkeyQueryHandler.endsWith(tableName, "_Questions");
            if (isResponses || isQuestions) {
                // The status is looked up by table name, and its Id entry becomes the pager's
                // survey id.
                ParsedSettings status = SettingsParser.getStatus(this.connection, selectStmt.getTableName(), true);
                pager.setSurveyId(status.get("Id"));
            }
        } catch (Exception ex) {
            // Ignore.
        }

        return super.prepare(selectStmt);
    }

    // This function matches the names of the columns from the tables that return unique rows.
    @Override
    protected Object resolveAccessLevel(ComparisonCondition comparisonExpression, TableSource table, String column) throws SchemaException {
        String tableName = table.getName();
        boolean isResponses = SurveyMonkeyQueryHandler.endsWith(tableName, "_responses");
        boolean isQuestions = SurveyMonkeyQueryHandler.endsWith(tableName, "_questions");

        // Default is None with -1; the same -1 is kept when a pair matches and the type becomes
        // Ultimate.
        AccessLevel accessLevel = new AccessLevel(AccessLevel.Type.None, -1);

        // For example, column ID on table Contacts matches the second group, while column ID on
        // table Rollups matches no group and stays None.
        if ((SystemSettings.equalsIgnoreCase(column, "SurveyID") &&
                (isQuestions || isResponses ||
                        SystemSettings.contains(new String[]{"SurveyCollectors", "Rollups", "RollupQuestions", "Pages", "CollectorDetails", "CollectorRecipientDetails"}, tableName, true))) ||
                (SystemSettings.equalsIgnoreCase(column, "ID") &&
                        (isResponses ||
                                SystemSettings.contains(new String[]{"CollectorMessages", "CollectorRecipients", "Contacts", "ContactLists", "Pages", "Surveys", "SurveyDetails", "CollectorDetails", "CollectorMessageDetails", "CollectorRecipientDetails"}, tableName, true))) ||
                (SystemSettings.equalsIgnoreCase(column, "CollectorID") &&
                        SystemSettings.contains(new String[]{"CollectorMessages", "CollectorRecipients", "CollectorStats", "CollectorMessageDetails", "CollectorRecipientDetails"}, tableName, true)) ||
                SystemSettings.equalsIgnoreCase(column, "MessageID") && SystemSettings.equalsIgnoreCase(tableName, "CollectorStats") ||
                SystemSettings.equalsIgnoreCase(column, "ContactListID") && SystemSettings.equalsIgnoreCase(tableName, "Contacts") ||
                SystemSettings.equalsIgnoreCase(column, "RespondentId") && isResponses ||
	            SystemSettings.equalsIgnoreCase(column, "Status") && SystemSettings.equalsIgnoreCase(tableName, "Contacts") ||
                SystemSettings.equalsIgnoreCase(column, "Name") && SystemSettings.equalsIgnoreCase(tableName, "SurveyCollectors") ||
                SystemSettings.equalsIgnoreCase(column, "Title") && SystemSettings.equalsIgnoreCase(tableName, "Surveys")) {
            accessLevel = new AccessLevel(AccessLevel.Type.Ultimate, -1);
        }

        return accessLevel;
    }

    protected void applyPendingFilters(QueryClause section) {
        // With no pager or no filter list, nothing is applied.
        if (this.pager == null || pager.getFilters() == null) {
            return;
        }
        
        // For all unprocessed conditions, find those with the specified section and add them to the resulting expression
        WhereClause filter;
        for (WhereClause entry : pager.getFilters()) {
            filter = entry;
            // Only filters queued for the requested clause are applied; the others stay in the
            // list.
            if (filter.clause == section) {
                if (filter.expression instanceof ComparisonCondition) {
                    ComparisonCondition equalityExpr = (ComparisonCondition)filter.expression;
                    // A LIKE, a function call on the right, or an equality with a subquery is
                    // replaced by its right-hand operand, and that change is written into the
                    // pager's own filter entry.
                    if (equalityExpr instanceof LikeExpression ||
                            equalityExpr.getRight() instanceof FunctionCall ||
	                    (equalityExpr.getOperator() == ComparisonOperator.EQUAL && equalityExpr.getRight() instanceof SubqueryExpression)) {
                        // The query has non-sortable conditions from the like or from the functions.
                        // Replace the filter with only the underlying value.
                        filter.expression = equalityExpr.getRight();
                    }
                }

                applyFilter(filter.expression, section);
            }
        }
    }

}
