// Stand-in of the outside conversion engine's checked error (see ConversionEngine).
package IxlaDex;

public class ConversionException extends Exception {
    public ConversionException(String message) {
        super(message);
    }
}
