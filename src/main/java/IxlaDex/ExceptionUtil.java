package IxlaDex;

final class ExceptionUtil {

    private ExceptionUtil() {
    }

    /**
     * True for a failure that stops the rewrite passes: anything but an engine error, which is
     * how a pass says that its rewrite does not apply to a statement.
     */
    static boolean isFatal(Exception e) {
        // Null is not fatal.
        return e != null && !(e instanceof SchemaException);
    }
}
