package IxlaDex;

/**
 * A join item of a query: an expression joined to its FROM, with the kind of join, its condition
 * and the alias it is known by. The tree chains joins to the FROM source instead
 * (TableSource.getJoin()), so a query has none (SelectStatement.getJoinItems()).
 */
class JoinItem {
    /**
     * All four fields are final and set only in the constructor, so a JoinItem never changes once
     * made and its getters hand back the references as given.
     */
    private final Expression expression;
    private final JoinType joinKind;
    private final Condition condition;
    private final String aliasRef;

    JoinItem(Expression expression, JoinType joinKind, Condition condition, String aliasRef) {
        this.expression = expression;
        this.joinKind = joinKind;
        this.condition = condition;
        this.aliasRef = aliasRef;
    }

    Expression getExpression() {
        return expression;
    }

    JoinType getJoinKind() {
        return joinKind;
    }

    Condition getCondition() {
        return condition;
    }

    String getAliasRef() {
        return aliasRef;
    }
}
