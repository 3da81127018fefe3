package IxlaDex;

/**
 * The errors of the SQL functions.
 */
final class FunctionErrors {

    private FunctionErrors() {
    }

    /**
     * An engine error with the id (such as "Function") and the message, its "{0}", "{1}", ...
     * filled from the arguments.
     */
    static SchemaException create(String id, String message, Object[] args) {
        // For example "{0} needs {1} arguments." with ["SPLIT", 2] gives "SPLIT needs 2
        // arguments."
        return new SchemaException(id, SystemSettings.format(message, args));
    }

    /**
     * The text of a message (see Messages).
     */
    static String text(String message) {
        return Messages.get(message);
    }
}
