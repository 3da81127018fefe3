package IxlaDex;

/**
 * What an op that a script calls or pushes does, in the context the script runs in. Rows it hands
 * on go through the context (getOutput, emitRow).
 */
@FunctionalInterface
public interface ScriptOperation {
	/**
	 * Gives nothing back; rows leave only through the context's emitter.
	 */
	void run(ExecutionContext context) throws SchemaException;
}
