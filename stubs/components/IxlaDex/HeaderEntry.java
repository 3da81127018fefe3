// Stand-in of the outside S3 client component's header entry: a policy text, or a header line
// (level, name, value and line end), kept as given (see S3Component).
package IxlaDex;

public class HeaderEntry {
    final int level;
    final String name;
    final String value;
    final String eol;

    public HeaderEntry(String policy) {
        this(0, null, policy, null);
    }

    public HeaderEntry(int level, String name, String value, String eol) {
        this.level = level;
        this.name = name;
        this.value = value;
        this.eol = eol;
    }
}
