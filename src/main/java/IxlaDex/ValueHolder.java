package IxlaDex;

/**
 * Mutable holder; index starts at -1 and text and items start empty rather than null.
 * Node with identifier 115 and tag 192; child 0 holds the value, children 6 and 7 the prefix and
 * suffix.
 */
class ValueHolder extends TaggedNode {
    public int index = -1;
    public String text = "";
    public String[] items = new String[0];

   public ValueHolder() {
      setIdentifier(newLongValue(115L));
      setTag(192);
   }

   public String getValue(boolean flatten) {
      TaggedNode value = this.getChild(0);
      if (value != null && value.getTag() != 64) {
         // Children tagged 161 or 177 are returned raw; others are rendered through toText with
         // the flatten flag. A missing child or tag 64 yields "".
         return value.getTag() != 161 && value.getTag() != 177 ? value.toText(flatten) : value.toRawString();
      } else {
         return "";
      }
   }

   public String getPrefix() {
      return textOf(this.getChild(6), "");
   }

   public String getSuffix() {
      return textOf(this.getChild(7), "");
   }

   public void setValue(String value) {
      // Null or empty input removes the child instead of storing an empty node.
      this.putChild(SystemSettings.isNullOrEmpty(value) ? null : this.newTextNode(value), 0);
   }

   public void setPrefix(String value) {
      this.putChild(SystemSettings.isNullOrEmpty(value) ? null : this.newStringNode(value), 6);
   }

   public void setSuffix(String value) {
      this.putChild(SystemSettings.isNullOrEmpty(value) ? null : this.newStringNode(value), 7);
   }
}
