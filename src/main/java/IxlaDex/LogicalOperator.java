/*
 * Names the operator that joins the two sides of a LogicalExpression.
 */
package IxlaDex;

public enum LogicalOperator {
    And,
    Or
}
