// Stand-in of the licence server that the hidden procedures SYS_ACTIVATELICENSE and
// SYS_INSTALLTRIALLICENSE reach through the op coreInstallLicense. It always refuses: it installs
// no licence, writes no file and makes no key.
package IxlaDex;

public final class LicenseServer {
    private LicenseServer() {
    }

    public static void install(ExecutionContext context) throws SchemaException {
        throw new SchemaException(393220, "The licence server refused to install a licence: this build's licence server is a stand-in that refuses every request.");
    }
}
