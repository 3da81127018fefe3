package IxlaDex;

/**
 * A true/false expression: a comparison, LIKE, IN, BETWEEN, IS [NOT] NULL, AND/OR or NOT.
 */
public abstract class Condition extends Expression {
}
