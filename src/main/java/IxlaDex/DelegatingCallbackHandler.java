/*
 * Wraps an Engine that reports back through this object: writeText, writeRecord and readText send
 * requests to the engine, each turning an ErrorCodeException into an unchecked
 * EngineRuntimeException, and every engine callback is forwarded unchanged to an optional
 * EventSink. The constructors chain to the three-argument one, which builds and configures the
 * engine.
 */
package IxlaDex;

public class DelegatingCallbackHandler implements EngineCallback {
    private Engine engine = null;
    private EventSink listener = null; //can be null


    public DelegatingCallbackHandler() {
        this(null);
    }


    public DelegatingCallbackHandler(EventSink listener) {
        this(listener, null);
    }


    public DelegatingCallbackHandler(EventSink listener, Object object) {
        this.listener = listener;

        try {
            // The engine's second argument is the given object, or this handler when none is
            // given.
            this.engine = new Engine(this, (object == null) ? this : object);
            // initializing stays true while the defaults below are applied and is cleared after
            // the try, so it is reset even when a setter throws and the error is swallowed.
            // Defaults: auto-reconnect off, three retries, timeout 60, and empty or zero host,
            // user, ports, password, proxy, transfer size and working directory.
            this.engine.initializing = true;
            this.engine.setAutoReconnect(false);
            this.engine.setHostName("");
            this.engine.setUserName("");
            this.engine.setPort(0);
            this.engine.setLocalPort(0);
            this.engine.setPassword("");
            this.engine.setProxyHost("");
            this.engine.setRetryCount(3);
            this.engine.setProxyPort(0);
            this.engine.setTimeout(60);
            this.engine.setMaxTransferSize(0L);
            this.engine.setWorkingDirectory("");
        }
        catch (ErrorCodeException v) {
        }

        this.engine.initializing = false;
    }


    public void writeText(String text) {
        try {
            // The checked error is rethrown wrapped, so callers need not declare it; the two
            // methods below do the same.
            this.engine.submit(new EngineRequest(text));
        }
        catch (ErrorCodeException v) {
            throw new EngineRuntimeException(v);
        }
    }

    public void writeRecord(int syntax, String value, String lang, String region) {
        try {
            this.engine.submit(new EngineRequest(syntax, value, lang, region));
        }
        catch (ErrorCodeException v) {
            throw new EngineRuntimeException(v);
        }
    }

    public String readText(String term) {
        try {
            return this.engine.query(term);
        }
        catch (ErrorCodeException v) {
            throw new EngineRuntimeException(v);
        }
    }


    //callback methods
    @Override
    public void onMessage(int first, String second) {
        // Forwarding only when a listener exists lets a handler built without one run the engine
        // with its events dropped; every callback below follows this rule.
        if (this.listener != null) {
            this.listener.onMessage(first, second);
        }
    }


    @Override
    public void onNamedMessage(String first, int second, String third) {
        if (this.listener != null) {
            this.listener.onNamedMessage(first, second, third);
        }
    }


    @Override
    public void onWarning(int first, String second) {
        if (this.listener != null) {
            this.listener.onWarning(first, second);
        }
    }

    @Override
    public void onStatus(int first) {
        if (this.listener != null) {
            this.listener.onStatus(first);
        }
    }

    @Override
    public void onError(int first, String second) {
        if (this.listener != null) {
            this.listener.onError(first, second);
        }
    }


    @Override
    public void onProperty(String first, String second) {
        if (this.listener != null) {
            this.listener.onProperty(first, second);
        }
    }


    @Override
    public void onDetailedMessage(int first, String second, String third) {
        if (this.listener != null) {
            this.listener.onDetailedMessage(first, second, third);
        }
    }


    @Override
    public void onConfirm(String first, boolean[] second) {
        if (this.listener != null) {
            // The array is passed as is, so values the listener stores in it are visible to the
            // caller of onConfirm; onCertificate does the same with its boolean array.
            this.listener.onConfirm(first, second);
        }
    }


    @Override
    public void onLogin(String first, String second,
            String third, String fourth,
            String fifth, boolean bool) {
        if (this.listener != null) {
            this.listener.onLogin(first, second, third, fourth, fifth, bool);
        }
    }


    @Override
    public void onCertificate(byte[] first, String second,
            String third, String fourth, boolean[] fifth) {
        if (this.listener != null) {
            this.listener.onCertificate(first, second, third, fourth, fifth);
        }
    }


    @Override
    public void onText(String text) {
        if (this.listener != null) {
            this.listener.onText(text);
        }
    }


    @Override
    public void onCode(int first) {
        if (this.listener != null) {
            this.listener.onCode(first);
        }
    }


    @Override
    public void onNamedWarning(String first, int second, String third) {
        if (this.listener != null) {
            this.listener.onNamedWarning(first, second, third);
        }
    }


    @Override
    public void onData(int first, long second,
            int third, byte[] fourth) {
        if (this.listener != null) {
            this.listener.onData(first, second, third, fourth);
        }
    }
}
