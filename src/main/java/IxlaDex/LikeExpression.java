/*
 * Models a LIKE test as a comparison, with the not flag choosing NOT_LIKE.
 */
package IxlaDex;

/**
 * left [NOT] LIKE pattern.
 */
public class LikeExpression extends ComparisonCondition {

    public LikeExpression(Expression left, boolean not, Expression pattern) {
        super(left, not ? ComparisonOperator.NOT_LIKE : ComparisonOperator.LIKE, pattern);
    }
}
