// Stand-in of the outside S3 client component's checked error (see S3Component).
package IxlaDex;

public class ComponentException extends Exception {
    public ComponentException(String message) {
        super(message);
    }
}
