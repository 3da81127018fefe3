package IxlaDex;

/**
 * left [NOT] IN (value, ...); the right side is an SqlSequence.
 */
public class InListCondition extends ComparisonCondition {

    public InListCondition(Expression left, boolean not, SqlSequence values) {
        super(left, not ? ComparisonOperator.NOT_IN : ComparisonOperator.IN, values);
    }

    public ItemList<Expression> getValues() {
        // The right side is the SqlSequence given to the constructor.
        return ((SqlSequence) getRight()).getItems();
    }
}
