package IxlaDex;

/**
 * Helper class for maintaining namespace stack
 * 
 */
class NamespaceStack {
	private RowBuffer elementNs;
	private RowBuffer pendingNs;
	private RowBuffer usedNs;
	private int elementId;

	/**
	 * Constructing the Namespace Stack
	 */
	public NamespaceStack() {
		elementNs = new RowBuffer();
		pendingNs = new RowBuffer();
		usedNs = new RowBuffer();
		reset();
	}

	/**
	 * Reset the Namespace Stack
	 */
	public void reset() {
		usedNs.clear();
		// -1 means no element is current.
		this.elementId = -1;
		elementNs.clear();
		pendingNs.clear();
	}

	/**
	 * @return the elementId
	 */
	public int getElementId() {
		return elementId;
	}

	/**
	 * Sets the elementId
	 * @param id - the elementId to set
     */
	public void setElementId(int id) {
		this.elementId = id;
	}

	/**
	 * Passes the currently declared namespaces of the element
	 * and the pending namespaces to the writer.
	 */
	public void write(XmlNamespaceWriter writer) {
		writer.writeElementNamespaces(this.elementNs);
		writer.writePendingNamespaces(this.pendingNs);
	}

	/**
	 * Does a declaration for ns exist in the currently declared namespaces
	 * of the specified element, or in the stack's pending namespaces?
	 * @param prefix prefix string to find
	 * @param namespace - the namespace uri to compare
	 * @return true if the prefix-namespace mapping was declared
	 */
	public boolean isDeclared(String prefix, TextBuffer namespace) {
		return XmlNamespaceWriter.isDeclared(this.elementNs, this.pendingNs, prefix, namespace);
	}

	/**
	 * Has the specified namespace been used in the xml hierarchy so far?
	 * @param prefix the prefix string to find
	 * @return true if it has been used
	 */
	public boolean isUsed(String prefix) {
		TextBuffer comparer = new TextBuffer();
		comparer.setText(prefix);
		// Linear search by text; usedNs holds each prefix at most once because use adds only
		// missing ones.
		for (int i = 0; i < this.usedNs.size(); i++) {
			if (comparer.isEqualTo(this.usedNs.get(i)))
				return true;
		}
		return false;
	}

	/**
	 * Gets the number of namespaces used
	 */
	public int usedCount() {
		return this.usedNs.size();
	}

	/**
	 * Marks the namespace as used.
	 * */
	public void use(String prefix) {
		if (!isUsed(prefix))
			this.usedNs.add(prefix);
	}

	/**
	 * Marks the namespace as unused.
	 * */
	public void unuse(String prefix) {
		TextBuffer comparer = new TextBuffer();
		comparer.setText(prefix);
		// Scans from the end and removes only one match.
		for (int i = this.usedNs.size() - 1; i >= 0; i--) {
			if (comparer.isEqualTo(this.usedNs.get(i))) {
				this.usedNs.removeAt(i);
				break;
			}
		}
	}

	/**
	 * Copies the content of the usedNs buffer into the targetNs buffer.
	 */
	public void copyUsedTo(RowBuffer targetNs) {
		// Replaces the target's content; anything already in it is lost.
		targetNs.clear();
		for (int i = 0; i < this.usedNs.size(); i++) {
			targetNs.add(this.usedNs.get(i));
		}
	}

	/**
	 * Gets this instance's string representation.
	 */
	@Override
	public String toString() {
		TextBuffer sb = new TextBuffer();
		sb.setText("XmlElementId:");
		sb.append(elementId + "");
		sb.append(" UsedNS:");
		sb.append(this.usedNs.toString());
		sb.append(" EleNS:");
		sb.append(this.elementNs.toString());
		return sb.toString();
	}
}
