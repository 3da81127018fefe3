// Stand-in of the outside conversion engine that ForwardingListener drives. It keeps its settings;
// it has no converter, so convert fails with a ConversionException.
package IxlaDex;

public class ConversionEngine {
    public boolean configuring;
    private final EngineCallback events;
    private final Object owner;
    private boolean verbose;
    private int mode;
    private int timeout;

    public ConversionEngine(EngineCallback events, Object owner) throws ConversionException {
        this.events = events;
        this.owner = owner;
    }

    public void setVerbose(boolean value) throws ConversionException {
        verbose = value;
    }

    public void setMode(int value) throws ConversionException {
        mode = value;
    }

    public void setTimeout(int value) throws ConversionException {
        timeout = value;
    }

    public String convert(String content) throws ConversionException {
        throw new ConversionException("No converter: the conversion engine is a stand-in.");
    }
}
