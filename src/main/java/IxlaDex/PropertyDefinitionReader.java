package IxlaDex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads a definitions file one property at a time. Each line holds tab-separated fields: 0 name,
 * 1 type, 2 group, 3 default, 4 choices, 5 description, 6 "true" when required. Lines starting
 * with '#' are comments.
 */
public class PropertyDefinitionReader {
	private final BufferedReader reader;
	private String[] fields;

	public PropertyDefinitionReader(InputStream in) {
		this.reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
	}

	public boolean next() {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isEmpty() && !line.startsWith("#")) {
					// Limit -1 keeps trailing empty fields, so positions stay fixed: "a\tb\t\t"
					// gives 4 fields.
					fields = line.split("\t", -1);
					return true;
				}
			}
			// The stream is closed at the end. fields is then null, so field() must not be called
			// after next() returns false.
			reader.close();
			fields = null;
			return false;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public String field(int index) {
		// Fields missing from a short line read as "".
		return index < fields.length ? fields[index] : "";
	}

	public boolean isOptional() {
		// Anything but "true", in any case, counts as optional, including an empty field.
		return !field(6).equalsIgnoreCase("true");
	}
}
