package IxlaDex;

/**
 * Unchecked form of the Evaluator's EvaluatorException.
 */
public class EvaluationFailure extends RuntimeException {
    public EvaluationFailure(EvaluatorException cause) {
        // Keeps the evaluator's message, with the checked exception as cause, for code that cannot
        // throw it.
        super(cause.getMessage(), cause);
    }
}
