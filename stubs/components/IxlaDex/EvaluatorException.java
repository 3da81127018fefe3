// Stand-in of the outside evaluator engine's checked error (see Evaluator).
package IxlaDex;

public class EvaluatorException extends Exception {
    public EvaluatorException(String message) {
        super(message);
    }
}
