package IxlaDex;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import java.io.IOException;
import java.io.StringWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds a JSON body from values put at paths such as "/json/thank_you_page/is_enabled": "/json" is
 * the body itself, and each further step an object member. A value is written as its ValueKind
 * says: a string, a number, a boolean, or (AGGREGATE) JSON text put in as it is; null is null.
 */
public class JsonBuilder {
	private static final JsonFactory FACTORY = new JsonFactory();
	private final Map<String, Object> root = new LinkedHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public void add(String path, String value, int kind) {
		// The leading "/json" and one optional slash are cut off, so "/json/a/b" gives the steps a
		// and b. "/json" itself gives one empty step, a member with an empty name.
		String[] steps = path.replaceFirst("^/json/?", "").split("/");
		Map<String, Object> parent = root;
		for (int i = 0; i < steps.length - 1; i++) {
			Object child = parent.get(steps[i]);
			// A step that already holds a leaf value, not an object, is replaced by a new object,
			// and that value is dropped.
			if (!(child instanceof Map)) {
				child = new LinkedHashMap<String, Object>();
				parent.put(steps[i], child);
			}
			parent = (Map<String, Object>) child;
		}
		// A leaf is kept as {value, kind}. Putting the same path again replaces it and keeps its
		// place in the member order.
		parent.put(steps[steps.length - 1], new Object[] { value, kind });
	}

	@Override
	public String toString() {
		StringWriter out = new StringWriter();
		// Closing the generator flushes it into out before out is read.
		try (JsonGenerator generator = FACTORY.createGenerator(out)) {
			write(generator, root);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toString();
	}

	@SuppressWarnings("unchecked")
	private static void write(JsonGenerator generator, Object node) throws IOException {
		if (node instanceof Map) {
			generator.writeStartObject();
			for (Map.Entry<String, Object> member : ((Map<String, Object>) node).entrySet()) {
				generator.writeFieldName(member.getKey());
				write(generator, member.getValue());
			}
			generator.writeEndObject();
			return;
		}
		String value = (String) ((Object[]) node)[0];
		int kind = (Integer) ((Object[]) node)[1];
		if (value == null) {
			generator.writeNull();
		} else if (kind == ValueKind.NUMBER || kind == ValueKind.AGGREGATE) {
			// This text is written raw and unchecked, so it must already be valid JSON.
			generator.writeRawValue(value);
		} else if (kind == ValueKind.BOOLEAN) {
			// Only "true" in any case, after trimming, is true; any other text is false.
			generator.writeBoolean(Boolean.parseBoolean(value.trim()));
		} else {
			generator.writeString(value);
		}
	}
}
