package IxlaDex;

/**
 * Base of the sink interfaces.
 */
public interface SinkBase {
}
