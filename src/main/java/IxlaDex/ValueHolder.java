package IxlaDex;

/**
 * Mutable holder; index starts at -1 and text and items start empty rather than null.
 */
class ValueHolder {
    public int index = -1;
    public String text = "";
    public String[] items = new String[0];
}
