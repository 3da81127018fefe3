// Stand-in of the outside network client engine that DelegatingCallbackHandler drives. It keeps its
// settings; it has no server to connect to, so submit and query fail with an ErrorCodeException.
package IxlaDex;

import java.util.HashMap;
import java.util.Map;

public class Engine {
    public boolean initializing;
    private final EngineCallback events;
    private final Object owner;
    private final Map<String, Object> settings = new HashMap<>();

    public Engine(EngineCallback events, Object owner) throws ErrorCodeException {
        this.events = events;
        this.owner = owner;
    }

    public void setAutoReconnect(boolean value) throws ErrorCodeException {
        settings.put("AutoReconnect", value);
    }

    public void setHostName(String value) throws ErrorCodeException {
        settings.put("HostName", value);
    }

    public void setUserName(String value) throws ErrorCodeException {
        settings.put("UserName", value);
    }

    public void setPort(int value) throws ErrorCodeException {
        settings.put("Port", value);
    }

    public void setLocalPort(int value) throws ErrorCodeException {
        settings.put("LocalPort", value);
    }

    public void setPassword(String value) throws ErrorCodeException {
        settings.put("Password", value);
    }

    public void setProxyHost(String value) throws ErrorCodeException {
        settings.put("ProxyHost", value);
    }

    public void setRetryCount(int value) throws ErrorCodeException {
        settings.put("RetryCount", value);
    }

    public void setProxyPort(int value) throws ErrorCodeException {
        settings.put("ProxyPort", value);
    }

    public void setTimeout(int value) throws ErrorCodeException {
        settings.put("Timeout", value);
    }

    public void setMaxTransferSize(long value) throws ErrorCodeException {
        settings.put("MaxTransferSize", value);
    }

    public void setWorkingDirectory(String value) throws ErrorCodeException {
        settings.put("WorkingDirectory", value);
    }

    public void submit(EngineRequest request) throws ErrorCodeException {
        throw noServer();
    }

    public String query(String term) throws ErrorCodeException {
        throw noServer();
    }

    private ErrorCodeException noServer() {
        return new ErrorCodeException(-1, "No server for host '" + settings.get("HostName") + "': the engine is a stand-in.");
    }
}
