// Stand-in of the outside session engine that ForwardingSession drives. It keeps its setting; it
// has no resolver, so resolve fails with a SessionException.
package IxlaDex;

public class Session {
    public boolean initializing;
    private final Listener log;
    private final Object context;
    private boolean configured;

    public Session(Listener log, Object context) throws SessionException {
        this.log = log;
        this.context = context;
    }

    public void configure(boolean value) throws SessionException {
        configured = value;
    }

    public String resolve(String expression) throws SessionException {
        throw new SessionException("No resolver: the session engine is a stand-in.");
    }
}
