package IxlaDex;

/**
 * What a function is evaluated in: the evaluator that computes the row (see SqlFunction).
 */
public interface EvaluationContext {
}
