package IxlaDex;

/**
 * Receives the messages and progress of a DigestWrapper.
 */
public interface DigestCallback {
    void onMessage(int code, String text);

    /**
     * position is a long, so offsets past Integer.MAX_VALUE still fit.
     */
    void onProgress(long position, int percent);
}
