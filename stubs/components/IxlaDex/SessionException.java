// Stand-in of the outside session engine's checked error (see Session).
package IxlaDex;

public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }
}
