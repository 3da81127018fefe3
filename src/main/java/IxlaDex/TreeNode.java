/*
 * Binary tree node with type, offset, length and depth; an offset of -1 marks a sentinel.
 */
package IxlaDex;

class TreeNode extends NodeBase {
    public int type;
    public long offset;
    public long length;
    public int depth;

    public TreeNode left = null;
    public TreeNode right = null;

    public boolean isSentinel() { return offset == -1; }
}
