package IxlaDex;

/**
 * Messages and locations of a ScriptChannel, raised on ChannelWrapper and passed on to its
 * listener.
 */
public interface ChannelListener {
    /**
     * The errorOrWarningType of both events tells an error from a warning.
     */
    void onMessage(int errorOrWarningType, String text);

    void onLocation(long location, int errorOrWarningType);
}
