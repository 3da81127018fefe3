package IxlaDex;

import java.util.List;

public class NestedQueryRewriter extends QueryRewriter {

    public NestedQueryRewriter(QueryRewriter parent, List<Exception> errors) {
        super(parent, errors);
    }

    private int aliasCounter = 1;

    @Override
    public void rewrite(SqlStatement queryExpr, FunctionTable functions, QueryVisitor visitor) throws Exception {
	    if (!(queryExpr instanceof SelectStatement)) {
	        return;
	    }

	    // Handles union by passing both the left and right tables.
		if (queryExpr instanceof UnionStatement) {
			UnionStatement unionQuery = (UnionStatement)queryExpr;
			this.rewrite(unionQuery.getLeft(), functions, visitor);
			this.rewrite(unionQuery.getRight(), functions, visitor);
			return;
		}

		SelectStatement query = (SelectStatement)queryExpr;

		// Add outer reference to the inner reference(s).
	    SubqueryVisitor outerReferenceAdder = new SubqueryVisitor(this, this.errors, functions, visitor);
	    outerReferenceAdder.apply(query);

        ItemList<Expression> groupByItems = query.getGroupBy();
        if (groupByItems != null && groupByItems.size() > 0) {
            return;
        }
        // Without a FROM there is nothing to join a nested table to.
        if (query.getFrom() == null) {
            return;
        }

        ItemList<SelectItem> selectItems = query.getSelectItems();
        for (int i = 0; i < selectItems.size(); ++i) {
            SelectItem selectItem = selectItems.get(i);
            if (selectItem instanceof SubqueryColumn) {
                SubqueryColumn derivedTable = (SubqueryColumn)selectItem;

                SubqueryExpression derivedSourceExpr = (SubqueryExpression)derivedTable.getExpression();
                SelectStatement derivedQueryExpr = derivedSourceExpr.getQuery();
                // MAX cannot wrap an expression over aggregates, and a LIMIT or OFFSET picks rows by
                // the ORDER BY that the rewrite drops: such a subquery runs for each row instead.
                SelectItem valueItem = derivedQueryExpr.getSelectItems().get(0);
                if (derivedQueryExpr.getLimit() != null || derivedQueryExpr.getOffset() != null
                        || !this.isAggregate(valueItem) && SqlUtils.containsAggregate(valueItem)) {
                    continue;
                }

                TableSource outerDerivedSourceAlias = query.getFrom();
                TableSource innerDerivedSourceAlias = derivedQueryExpr.getFrom();
                ItemList<SelectItem> correlationExpressions = new ItemList<>();
                // Only subqueries whose WHERE clause is made of plain comparisons on the inner
                // alias are rewritten; LIKE and range conditions keep the subquery as it is.
                if (this.collectCorrelated(derivedQueryExpr.getWhere(), innerDerivedSourceAlias, correlationExpressions) && !correlationExpressions.isEmpty()) {
                    // The derived table is a correlated sub-query. Create a general nested table and output a fake select item
                    // to be matched in the result.
                    ItemList<SelectItem> derivedSelectItems = derivedQueryExpr.getSelectItems();
                    // Only the first select item is turned into the value column; the correlation
                    // columns are appended after it below.
                    SelectItem firstSelectItem = derivedSelectItems.get(0);

                    String derivedAlias = derivedTable.hasAlias() ? derivedTable.getAlias() : null;
                    boolean isCountAlias = false;
                    // An existing aggregate keeps its function but takes the column's alias, so
                    // the outer reference below can find it by that name.
                    if (this.isAggregate(firstSelectItem)) {
                        FunctionCall aggItem = (FunctionCall)firstSelectItem;
                        if (SystemSettings.equalsIgnoreCase("COUNT", aggItem.getName()) || SystemSettings.equalsIgnoreCase("COUNT_BIG", aggItem.getName())) {
                            isCountAlias = true;
                        }

                        if (derivedAlias != null) {
                            // The first items is aggregate, not the table
                            derivedSelectItems.set(0, new FunctionCall(aggItem.getName(), derivedAlias, aggItem.getParameters(), aggItem.isDistinct(), aggItem.getOver()));
                        } else {
                            derivedAlias = firstSelectItem.getAlias();
                        }
                    } else {
                        // The first items is value. Use MAX aggregate.
                        ItemList<Expression> aggParams = new ItemList<>();
                        aggParams.add(derivedSelectItems.get(0));
                        if (derivedAlias == null) {
                            derivedAlias = FunctionCall.defaultAlias("MAX", aggParams);
                        }

                        derivedSelectItems.set(0, new FunctionCall("MAX", derivedAlias, aggParams));
                    }

                    Condition mainJoinTree = derivedQueryExpr.getWhere();

                    // Create a new nested table from the existing derived source, its correlation and select set.
                    derivedQueryExpr.setWhere(null);

                    derivedSelectItems.addAll(correlationExpressions);
                    for (int k = 0; k < correlationExpressions.size(); ++k) {
                        derivedQueryExpr.getGroupBy().add(correlationExpressions.get(k));
                    }

                    // Remove ORDER BY.
                    // The original order would be lost in a LEFT JOIN.
                    if (derivedQueryExpr.getOrderByCount() > 0) {
                        derivedQueryExpr.setOrderBy((Expression) null);
                    }

                    // Now create a derived table for the new nested table and join it to the current query.
                    String alias = "NESTED_QUERY" + this.aliasCounter++;
                    TableSource newDerivedQueryAlias = new TableSource.Builder(derivedQueryExpr).alias(alias).build();

                    // Inner-table references in the join condition are pointed at the new nested
                    // alias.
                    Condition modifiedJoinTree = (Condition)Rewriter.rewrite(mainJoinTree, null, new AliasReplacer(innerDerivedSourceAlias, TableSource.named(alias).build()));
                    // A LEFT join keeps outer rows that have no match, which gives NULL in the
                    // value column.
                    TableSource subQueryJoined = Rewriter.rewrite(outerDerivedSourceAlias, newDerivedQueryAlias, JoinType.LEFT, null, null, modifiedJoinTree);
                    query.setFrom(subQueryJoined);

                    // Replace the derived table with the actual correlated alias.
                    if (!isCountAlias) {
                        // For all aggregates except COUNT if the group did not match, NULL is correct.
                        // For COUNT it's expected to return 0 on no match.
                        selectItems.set(i, new ColumnReference(TableSource.named(alias).build(), derivedAlias));
                    } else {
                        // Create a CASE expression
                        selectItems.set(i, this.buildCaseExpr(alias, derivedAlias));
                    }
                }

            }
        }
    }

    private boolean isAggregate(SelectItem selectItem) {
        if (selectItem instanceof FunctionCall) {
            FunctionCall functionItem = (FunctionCall)selectItem;
            if (FunctionTable.isAggregate(functionItem.getName())) {
                return true;
            }
        }

        return false;
    }

    // Collects all column references to the same alias as the nested table.
    // Returns false if the condition expression includes LIKE or range conditions.
    // The caller checks that some correlation was found.
    private boolean collectCorrelated(Expression expression, TableSource rightAlias, ItemList<SelectItem> items) {
	    if (expression instanceof LogicalExpression) {
	    	LogicalExpression booleanExpression = (LogicalExpression)expression;
	    	// Under OR a row of the nested table would not stand for one group of the join.
	    	if (booleanExpression.getOperator() != LogicalOperator.And) {
	    	    return false;
	    	}
	        if (!this.collectCorrelated(booleanExpression.getLeft(), rightAlias, items)) {
	            return false;
	        }

            if (!this.collectCorrelated(booleanExpression.getRight(), rightAlias, items)) {
                return false;
            }
        } else if (expression instanceof LikeExpression) {
            // Do not allow LIKE.
            return false;
        } else if (expression instanceof RangeExpression) {
            // Do not allow ranges.
            return false;
        } else if (expression instanceof ParenthesisExpression) {
            ParenthesisExpression parenExpression = (ParenthesisExpression)expression;
            if (!this.collectCorrelated(parenExpression.getInner(), rightAlias, items)) {
                return false;
            }
        } else if (expression instanceof ComparisonCondition) {
            ComparisonCondition compExpression = (ComparisonCondition)expression;
            // Only equality keeps one group of the nested table per outer row.
            if (compExpression.getOperator() != ComparisonOperator.EQUAL) {
                return false;
            }
            if (compExpression.getLeft() instanceof ColumnReference && ((ColumnReference)compExpression.getLeft()).getTable() != null) {
                ColumnReference columnExpression = (ColumnReference)compExpression.getLeft();
                if (SystemSettings.equalsIgnoreCase(rightAlias.getAlias(), columnExpression.getTable().getAlias())) {
                    items.add(columnExpression);
                }
            }

            if (compExpression.getRight() instanceof ColumnReference && ((ColumnReference)compExpression.getRight()).getTable() != null) {
                ColumnReference columnExpression = (ColumnReference)compExpression.getRight();
                if (SystemSettings.equalsIgnoreCase(rightAlias.getAlias(), columnExpression.getTable().getAlias())) {
                    items.add(columnExpression);
                }
            }
        }

        return true;
    }

    // Returns a CASE expression.
    private FunctionCall buildCaseExpr(String inAlias, String outAlias) {
        ItemList<Expression> caseParams = new ItemList<>();

        ColumnReference tableColumn = new ColumnReference(
                TableSource.named(inAlias).build(), outAlias);
        ComparisonCondition condition = new ComparisonCondition(
                tableColumn, ComparisonOperator.IS_NOT, new ValueNode(Value.nullValue()));

        // No CASE operand.
        caseParams.add(null);
        caseParams.add(condition);                  // CASE WHEN tableColumn IS NOT NULL THEN
        caseParams.add(tableColumn);
        caseParams.add(new ValueNode(ValueType.NUMBER, "0"));          // ELSE 0 END

        return new FunctionCall("CASE", outAlias, caseParams);
    }
}
