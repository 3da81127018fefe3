/*
 * Declares one callback per event kind, covering messages, warnings, errors, status, properties,
 * text, codes and data chunks. Confirmation and certificate prompts take a boolean array, which
 * lets an implementation set the accept answer in place.
 */
package IxlaDex;

/**
 * Receives the network-client events that DelegatingCallbackHandler passes on.
 */
public interface EventSink {
    void onMessage(int code, String text);
    void onNamedMessage(String name, int code, String text);
    void onWarning(int code, String text);
    void onStatus(int status);
    void onError(int code, String text);
    void onProperty(String name, String value);
    void onDetailedMessage(int code, String text, String detail);
    void onConfirm(String text, boolean[] accept);
    void onLogin(String host, String user, String password, String domain, String scheme, boolean retry);
    void onCertificate(byte[] certificate, String subject, String issuer, String status, boolean[] accept);
    void onText(String text);
    void onCode(int code);
    void onNamedWarning(String name, int code, String text);
    void onData(int kind, long offset, int length, byte[] data);
}
