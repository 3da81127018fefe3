// Stand-in of the outside hashing component's checked error (see DigestEngine).
package IxlaDex;

public class EngineException extends Exception {
    public EngineException(String message) {
        super(message);
    }
}
