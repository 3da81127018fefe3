package IxlaDex;

import java.util.Arrays;
import java.util.Vector;

//
// Writes items to the console output as rows or as columns.
//
public class ConsoleResultFormatter implements ResultWriter {
	private int columnWidth = 20;
	/**
	 * Fixed by start; 1 turns on column mode, which right-aligns the padded cells.
	 */
	private int tableMode = 0;  // 0-rows, 1-columns
	private int columnCount = 0;
	private Vector columns = null;  // populated when writing the first item
	private StringBuffer output = new StringBuffer();
	private int itemIndex = 0;
	private String headerLine = "";
	private String rowLine = "";

	private void formatItem(Item item) {
		Vector keys = item.getKeys(null, false);
		String[] keyArray = new String[keys.size()];
		for (int i = 0; i < keys.size(); i++) {
			keyArray[i] = (String) keys.elementAt(i);
		}
		// Sorting gives a stable key order, so the column layout does not depend on map order.
		Arrays.sort(keyArray);

		if (tableMode == 0) {
			// row mode
			rowLine += "\n  ##### Item " + itemIndex + "#####\n";
			for (int i = 0; i < keyArray.length; i++) {
				String k = keyArray[i];
				AttributeDefinition def = SystemSettings.lookupDefinition(k);
				if (def != null) {
					rowLine += "\n" + pad(k) + " : " + joinValues(item.getValues(k, true));
				}
			}
		} else {
			// table/columns mode; always show in the same order for every item.. so by the time we are done with the first item we should know all the columns.
			if (columns == null) {
				columns = new Vector();
				for (int i = 0; i < keyArray.length; i++) {
					String k = keyArray[i];
					AttributeDefinition def = SystemSettings.lookupDefinition(k);
					// Columns in the "rss" namespace are left out.
					if (def != null && (def.namespace == null || !def.namespace.equals("rss"))) {
						columns.add(k);
						headerLine += pad(def.displayName);
						rowLine += pad(joinValues(item.getValues(k, true)));
						columnCount++;
					}
				}
				// When every key was filtered out, all keys are used; a key with no definition
				// is headed by the key itself.
				if (columnCount == 0) {
					// no column was found above, so use every key as a column
					for (int i = 0; i < keyArray.length; i++) {
						String k = keyArray[i];
						AttributeDefinition def = SystemSettings.lookupDefinition(k);
						columns.add(k);
						headerLine += pad(def != null ? def.displayName : k);
						rowLine += pad(joinValues(item.getValues(k, true)));
						columnCount++;
					}
				}
			} else {
				for (int i = 0; i < columns.size(); i++) {
					String k = (String) columns.elementAt(i);
					rowLine += pad(joinValues(item.getValues(k, true)));
				}
			}
		}
	}

	// Writes the item into a row/column format.
	@Override
	public void writeItem(ResponseStream stream, Item item) throws SchemaException {
		columnCount = 0;
		itemIndex++;
		headerLine = "";
		rowLine = "";

		formatItem(item);

		// The header is printed only once, with the first item.
		if (itemIndex == 1)
			output.append(headerLine + "\n");
		output.append(rowLine + "\n");
		flushOutput(stream);
	}

	/*
	 * Flush data to the output streams.
	 *
	 * @param stream - the response stream
	 *
	 * @throws SchemaException
	 */
	private void flushOutput(ResponseStream stream) throws SchemaException {
		try {
			byte[] bytes = SystemSettings.toBytes(output.toString());
			if (stream.output != null) {
				stream.output.write(bytes);
				stream.output.flush();
			}
			// The buffer is cleared even when there is no output stream, so undelivered text is
			// dropped.
			output = new StringBuffer();
		} catch (Exception ex) {
			throw new SchemaException("rsb:console_response", "Unable to write to the console. "
					+ "The write failed because of the following error. " + SystemSettings.messageOf(ex));
		}
	}

	private String joinValues(Vector values) {
		String result = "";
		if (values == null)
			return result;
		// A single value is used as is; with several values, commas inside them are escaped with
		// '/' before joining.
		if (values.size() == 1)
			result = (String) values.elementAt(0);
		else {
			for (int i = 0; i < values.size(); i++) {
				if (i != 0)
					result += ',';
				result += SystemSettings.escapeChars((String) values.elementAt(i), new char[] { ',' },
						'/');
			}
		}
		return result;
	}

	private String pad(String str) {
		// Truncates to columnWidth-6 chars plus " ...", e.g. width 20 gives 14 chars + 4 = 18,
		// then padding brings it to 20.
		if (str.length() > columnWidth - 1)
			str = str.substring(0, columnWidth - 6) + " ...";
		while (columnWidth - str.length() > 0) {
			if (tableMode == 0)
				str += " ";
			else
				str = " " + str;
		}
		return str;
	}

	@Override
	public void start(ResponseStream stream) throws SchemaException {
		if (stream.options.columnMode)
			tableMode = 1;
		String colWidth = stream.options.columnWidth;
		if (colWidth != null) {
			// A width of 0 or that fails to parse keeps the default 20; anything under 10 is
			// raised to 10 so the truncation in pad stays valid.
			int iWidth = SystemSettings.toInt(colWidth, 0);
			if (iWidth != 0)
				columnWidth = iWidth;
			if (columnWidth < 10)
				columnWidth = 10;
		}
	}
}
