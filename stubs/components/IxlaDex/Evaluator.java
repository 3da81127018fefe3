// Stand-in of the outside evaluator engine that CallbackForwarder drives. It keeps its settings; it
// has no evaluator, so convert fails with an EvaluatorException.
package IxlaDex;

import java.util.HashMap;
import java.util.Map;

public class Evaluator {
    public boolean setupMode;
    private final CallbackListener events;
    private final Object owner;
    private final Map<String, Object> settings = new HashMap<>();

    public Evaluator(CallbackListener events, Object owner) throws EvaluatorException {
        this.events = events;
        this.owner = owner;
    }

    public void setDebug(boolean value) throws EvaluatorException {
        settings.put("Debug", value);
    }

    public void setTimeout(int value) throws EvaluatorException {
        settings.put("Timeout", value);
    }

    public void setVersion(int value) throws EvaluatorException {
        settings.put("Version", value);
    }

    public void setPrefix(String value) throws EvaluatorException {
        settings.put("Prefix", value);
    }

    public void setDelimiter(String value) throws EvaluatorException {
        settings.put("Delimiter", value);
    }

    public void setSuffix(String value) throws EvaluatorException {
        settings.put("Suffix", value);
    }

    public void setStrict(boolean value) throws EvaluatorException {
        settings.put("Strict", value);
    }

    public String convert(String raw) throws EvaluatorException {
        throw new EvaluatorException("No evaluator: the engine is a stand-in.");
    }
}
