// Stand-in of the outside script engine that ChannelWrapper drives. It keeps its settings; it has no
// script interpreter, so evaluate fails with a CodedException.
package IxlaDex;

import java.util.HashMap;
import java.util.Map;

public class ScriptChannel {
    public boolean initializing;
    private final ChannelListener events;
    private final Object lock;
    private final Map<String, Object> settings = new HashMap<>();

    public ScriptChannel(ChannelListener events, Object lock) throws CodedException {
        this.events = events;
        this.lock = lock;
    }

    public void setTracing(boolean value) throws CodedException {
        settings.put("Tracing", value);
    }

    public void setTimeout(int value) throws CodedException {
        settings.put("Timeout", value);
    }

    public void setMode(int value) throws CodedException {
        settings.put("Mode", value);
    }

    public void setWorkspace(String value) throws CodedException {
        settings.put("Workspace", value);
    }

    public void setState(byte[] value) throws CodedException {
        settings.put("State", value);
    }

    public void setKey(byte[] value) throws CodedException {
        settings.put("Key", value);
    }

    public void setData(byte[] value) throws CodedException {
        settings.put("Data", value);
    }

    public void setLanguage(String value) throws CodedException {
        settings.put("Language", value);
    }

    public void setScript(String value) throws CodedException {
        settings.put("Script", value);
    }

    public void setStrict(boolean value) throws CodedException {
        settings.put("Strict", value);
    }

    public void setFlags(int value) throws CodedException {
        settings.put("Flags", value);
    }

    public void setEnabled(boolean value) throws CodedException {
        settings.put("Enabled", value);
    }

    public String evaluate(String expression) throws CodedException {
        throw new CodedException(-1, "No script interpreter: the channel is a stand-in.");
    }
}
