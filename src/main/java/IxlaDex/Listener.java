package IxlaDex;

/**
 * Receives the log output of a Session, raised on ForwardingSession and passed on to its listener.
 */
public interface Listener {
    /**
     * An implementation must provide all three forms, even if it only uses the message text.
     */
    void log(int level, String message);

    void log(String level, String level2, String message, String[] values);

    void log(String message);
}
