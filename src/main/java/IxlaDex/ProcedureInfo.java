package IxlaDex;

import java.util.ArrayList;
import java.util.List;

/**
 * A procedure: the name, description, inputs and outputs of its script.
 */
public class ProcedureInfo {
	private final JsonDocument script;

	public ProcedureInfo(JsonDocument script) {
		this.script = script;
	}

	public String getName() {
		return script.getTitle();
	}

	public String getDescription() {
		// "description" wins over "desc" whenever the key is present, even with a null value.
		return script.getInfo().containsKey("description") ? script.getInfo().get("description") : script.getInfo().get("desc");
	}

	/**
	 * The inputs and outputs, in order (getKind() tells which); the "*" input that admits any
	 * name is left out.
	 */
	public List<OtherItem> getParameters() {
		List<OtherItem> parameters = new ArrayList<OtherItem>();
		for (OtherItem item : script.getItems()) {
			// "attr" items and the "*" item are left out. Every other kind is kept.
			if (!item.getKind().equals("attr") && !"*".equals(item.getName())) {
				parameters.add(item);
			}
		}
		return parameters;
	}
}
