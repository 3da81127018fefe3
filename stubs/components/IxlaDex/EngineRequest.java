// Stand-in of the outside network client engine's request: a text, or a record of syntax, value,
// language and region, kept as given (see Engine).
package IxlaDex;

public class EngineRequest {
    final int syntax;
    final String value;
    final String lang;
    final String region;

    public EngineRequest(String text) {
        this(0, text, null, null);
    }

    public EngineRequest(int syntax, String value, String lang, String region) {
        this.syntax = syntax;
        this.value = value;
        this.lang = lang;
        this.region = region;
    }
}
