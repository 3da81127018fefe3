package IxlaDex;

import java.util.TreeMap;

/**
 * A node of a tagged document tree: a tag, an identifier node, its own text and children at
 * numbered places. The new*Node methods make leaf nodes that putChild places.
 */
class TaggedNode {
    /**
     * A new node has tag 0, no identifier, empty text and no children.
     */
    private int tag = 0;
    private TaggedNode identifier = null;
    private String text = "";
    /**
     * The TreeMap keeps children ordered by place, which is the order toText joins them in. Gaps
     * between places are allowed.
     */
    final TreeMap<Integer, TaggedNode> children = new TreeMap<>();

    void setTag(int tag) {
        this.tag = tag;
    }

    int getTag() {
        return tag;
    }

    void setIdentifier(TaggedNode identifier) {
        this.identifier = identifier;
    }

    TaggedNode getChild(int index) {
        return children.get(index);
    }

    /** A null child removes the one at that place. */
    void putChild(TaggedNode child, int index) {
        if (child == null) {
            children.remove(index);
        } else {
            children.put(index, child);
        }
    }

    /**
     * None of the new*Node methods reads this node. Each returns a new leaf holding the given
     * text; newLongValue(-5) has the text "-5".
     */
    TaggedNode newLongValue(long value) {
        return leaf(Long.toString(value));
    }

    TaggedNode newTextNode(String value) {
        return leaf(value);
    }

    TaggedNode newStringNode(String value) {
        return leaf(value);
    }

    /** The node's own text, as it was stored. */
    String toRawString() {
        return text;
    }

    /** The node's text followed by its children's; flattened, each run of white space becomes one space. */
    String toText(boolean flatten) {
        // newTextNode(null) leaves text null. It is read as empty here, while toRawString returns
        // the null.
        StringBuilder all = new StringBuilder(text == null ? "" : text);
        for (TaggedNode child : children.values()) {
            // Children are never flattened on their own. Flattening is done once on the joined
            // text, so "a " and "\n b" give "a b".
            all.append(child.toText(false));
        }
        return flatten ? all.toString().replaceAll("\\s+", " ").trim() : all.toString();
    }

    String textOf(TaggedNode node, String defaultText) {
        return node == null ? defaultText : node.toText(false);
    }

    private static TaggedNode leaf(String text) {
        TaggedNode node = new TaggedNode();
        node.text = text;
        return node;
    }
}
