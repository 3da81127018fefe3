package IxlaDex;

import java.util.Map;
import java.util.TreeMap;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Carries out a script for one method (GET, POST, MERGE or DELETE): the steps outside the method
 * blocks and those of the block of that method, in order. The steps:
 * set attr="[item.]name" value="..." sets an attribute of the named item, or a parameter (of
 * "_input") when no item is named;
 * call op="..." output="item" (or out="item") runs the op, and for each row it emits makes the row
 * that item and runs the call's own steps;
 * push item="..." hands the item (with no item: the row of the call it is in) to the script's
 * result; push op="..." hands on every row the op emits.
 * Ops are found by name, without regard to case, among those registered.
 */
public final class ScriptRunner {
	/**
	 * Keys compare without regard to case, so registering a name that differs only in case
	 * replaces the earlier op.
	 */
	private static final Map<String, ScriptOperation> OPERATIONS = new TreeMap<String, ScriptOperation>(String.CASE_INSENSITIVE_ORDER);

	static {
		register("surveymonkeyadoSelect", context -> {
			SurveyResponseExporter exporter = new SurveyResponseExporter();
			exporter.prepare(context.getRequest());
			exporter.load(context.getDocument());
		});
		// Insert, update and delete share one handler, which works from the context alone.
		register("surveymonkeyadoInsert", context -> new TableWriteHandler().write(context));
		register("surveymonkeyadoUpdate", context -> new TableWriteHandler().write(context));
		register("surveymonkeyadoDelete", context -> new TableWriteHandler().write(context));
		register("surveymonkeyadoExecuteOperation", ProcedureOperations::executeOperation);
		register("coreCreateSchema", ProcedureOperations::createSchema);
		register("coreClearMetadataCache", context -> context.getConnection().getMetadataCache().clear());
		register("coreInstallLicense", LicenseServer::install);
		register("surveymonkeyadoListViews", SystemTables::listViews);
		register("surveymonkeyadoListColumns", SystemTables::listColumns);
		register("coreListIndexes", SystemTables::listIndexes);
		register("surveymonkeyadoTestConnection", SystemTables::testConnection);
	}

	private ScriptRunner() {
	}

	/**
	 * Makes the op run wherever a script names it.
	 */
	public static synchronized void register(String name, ScriptOperation operation) {
		// The lock guards the map that runOperation reads; a name registered again replaces its
		// op.
		OPERATIONS.put(name, operation);
	}

	public static void run(JsonDocument script, String method, ExecutionContext context) throws SchemaException {
		// The previous context is put back even when a step fails, so a nested run leaves the
		// outer context current.
		ExecutionContext previous = ExecutionContext.current();
		ExecutionContext.setCurrent(context);
		try {
			runSteps(script.getRoot(), method, context, null);
		} finally {
			ExecutionContext.setCurrent(previous);
		}
	}

	private static void runSteps(Element parent, String method, ExecutionContext context, ResultRow row) throws SchemaException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element step = (Element) n;
			switch (JsonDocument.localName(step)) {
				case "script":
					// Only a block whose method matches, without regard to case, runs; its steps
					// see the same row.
					if (method.equalsIgnoreCase(step.getAttribute("method"))) {
						runSteps(step, method, context, row);
					}
					break;
				case "set":
					set(context, step.getAttribute("attr"), step.getAttribute("value"));
					break;
				case "call":
					// When both are given, output wins over out.
					String item = step.hasAttribute("output") ? step.getAttribute("output") : step.getAttribute("out");
					runOperation(step.getAttribute("op"), context, emitted -> {
						// With no item name the rows are not stored, but the call's own steps
						// still run once for each row.
						if (!item.isEmpty()) {
							context.setItem(item, emitted);
						}
						runSteps(step, method, context, emitted);
					});
					break;
				case "push":
					if (step.hasAttribute("op")) {
						// Each row the op emits goes straight to the script's result.
						runOperation(step.getAttribute("op"), context, context::push);
					} else {
						// With no item named, the row of the enclosing call is pushed; at the top
						// level that row is null.
						context.push(step.hasAttribute("item") ? context.getItem(step.getAttribute("item")) : row);
					}
					break;
				default:
					// the info block
					break;
			}
		}
	}

	private static void set(ExecutionContext context, String attr, String value) {
		// Only the first dot splits: "a.b.c" sets attribute "b.c" of item a. With no dot,
		// substring(0) keeps the whole name.
		int dot = attr.indexOf('.');
		String item = dot < 0 ? "_input" : attr.substring(0, dot);
		String name = attr.substring(dot + 1);
		// Naming "_input" as the item, in any case, also sets a parameter.
		if (item.equalsIgnoreCase("_input")) {
			context.setParameter(name, value);
		} else {
			// A missing item is made on its first set, so later sets fill the same row.
			if (context.getItem(item) == null) {
				context.setItem(item, context.createRow());
			}
			context.getItem(item).setValue(name, value);
		}
	}

	private static void runOperation(String name, ExecutionContext context, RowProcessor steps) throws SchemaException {
		ScriptOperation operation;
		// Only the lookup holds the lock; the op runs outside it, so it may register or run other
		// ops.
		synchronized (ScriptRunner.class) {
			operation = OPERATIONS.get(name);
		}
		if (operation == null) {
			// An unknown name fails before any emitter is swapped.
			throw ErrorFactory.create(393220, ErrorCategory.SQL, "The operation '{0}' is not supported.", name);
		}
		// Each call installs its own emitter and the finally puts the outer one back, so rows
		// always reach the innermost call's steps.
		RowProcessor previous = context.setEmitter(steps);
		try {
			operation.run(context);
		} finally {
			context.setEmitter(previous);
		}
	}
}
