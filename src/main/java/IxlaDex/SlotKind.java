/*
 * Pairs an integer code with a Class; two shared instances carry codes 0 and 1 without a class.
 */
package IxlaDex;

public class SlotKind {
    public static SlotKind ZERO_KIND = new SlotKind(0, null);
    public static SlotKind ONE_KIND = new SlotKind(1, null);
    
    public final int code;
    public final Class type;
    
    
    public SlotKind(int code, Class type) {
        this.code = code;
        this.type = type;
    }
}
