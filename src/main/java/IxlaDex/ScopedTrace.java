package IxlaDex;

/**
 * Tracing scope for a function or block; all operations are no-ops.
 */
public class ScopedTrace implements AutoCloseable
{
    public ScopedTrace(Object source) {}
    public void enter() {}
    public void exit() {}
    public void annotate  (String key, String value) {}
    public void recordError  (Throwable th) {}
    public void recordWarning(Throwable th) {}
    public void note(String text) {}
    public void release() {}
    @Override
    public void close() { release(); }
}
