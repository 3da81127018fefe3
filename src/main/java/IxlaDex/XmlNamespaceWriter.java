package IxlaDex;

/**
 * Writes namespace declarations into an element's start tag. A declaration is held in a RowBuffer as
 * one "prefix=uri" entry; the empty prefix is the default namespace.
 */
class XmlNamespaceWriter {
	private final TextBuffer output;

	XmlNamespaceWriter(TextBuffer output) {
		this.output = output;
	}

	/**
	 * The namespaces declared on the current element.
	 */
	public void writeElementNamespaces(RowBuffer declarations) {
		// This writes the same form as writePendingNamespaces; only the list the caller passes
		// differs.
		writeDeclarations(declarations);
	}

	/**
	 * The namespaces waiting to be declared on the next element.
	 */
	public void writePendingNamespaces(RowBuffer declarations) {
		writeDeclarations(declarations);
	}

	/**
	 * True when the prefix is declared with the namespace uri held in namespace, on the element or
	 * among the pending declarations.
	 */
	public static boolean isDeclared(RowBuffer elementNs, RowBuffer pendingNs, String prefix, TextBuffer namespace) {
		// Prefix and uri are matched together. Prefix a with uri u looks for the entry "a=u", so
		// prefix a declared with any other uri does not count.
		String declaration = prefix + "=" + namespace.getText();
		return elementNs.indexOf(declaration) >= 0 || pendingNs.indexOf(declaration) >= 0;
	}

	private void writeDeclarations(RowBuffer declarations) {
		for (int i = 0; i < declarations.size(); i++) {
			String declaration = declarations.get(i);
			// The entry is split at the first '='. Every entry must hold one, and the uri part may
			// hold more.
			int eq = declaration.indexOf('=');
			String prefix = declaration.substring(0, eq);
			// An entry "=u" writes xmlns="u", and "a=u" writes xmlns:a="u".
			output.append(prefix.isEmpty() ? " xmlns" : " xmlns:" + prefix);
			// Only the uri is escaped; the prefix is written as it is.
			output.append("=\"" + SystemSettings.escapeXml(declaration.substring(eq + 1)) + "\"");
		}
	}
}
