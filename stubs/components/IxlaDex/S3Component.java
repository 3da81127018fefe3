// Stand-in of the outside S3 client component that S3ClientWrapper drives. It makes no network
// calls: it keeps its settings, the object content and the headers it is given, reads metadata from
// those headers and gives the ETag (MD5 in hex) of the content it holds.
package IxlaDex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;

public class S3Component {
    public boolean initializing;
    private final ComponentListener events;
    private final Object owner;
    private final Map<String, Object> settings = new HashMap<>();
    private final List<HeaderEntry> entries = new ArrayList<>();
    private final Settings proxySettings = new Settings();
    private final Settings proxyAuth = new Settings();
    private byte[] content = new byte[0];

    public S3Component(ComponentListener events, Object owner) throws ComponentException {
        this.events = events;
        this.owner = owner;
    }

    public void setOverwrite(boolean value) throws ComponentException {
        settings.put("Overwrite", value);
    }

    public void setAccessKey(String value) throws ComponentException {
        settings.put("AccessKey", value);
    }

    public void setSecretKey(String value) throws ComponentException {
        settings.put("SecretKey", value);
    }

    public void setStartByte(long value) throws ComponentException {
        settings.put("StartByte", value);
    }

    public void setEndByte(long value) throws ComponentException {
        settings.put("EndByte", value);
    }

    public void setMaxKeys(int value) throws ComponentException {
        settings.put("MaxKeys", value);
    }

    public void setPartSize(long value) throws ComponentException {
        settings.put("PartSize", value);
    }

    public void setDelimiter(String value) throws ComponentException {
        settings.put("Delimiter", value);
    }

    public void setPathStyle(boolean value) throws ComponentException {
        settings.put("PathStyle", value);
    }

    public void setRegion(String value) throws ComponentException {
        settings.put("Region", value);
    }

    public void setEndpoint(String value) throws ComponentException {
        settings.put("Endpoint", value);
    }

    public void setConnectionTimeout(int value) throws ComponentException {
        settings.put("ConnectionTimeout", value);
    }

    public void setRetryCount(int value) throws ComponentException {
        settings.put("RetryCount", value);
    }

    public void setProviderCode(int value) throws ComponentException {
        settings.put("ProviderCode", value);
    }

    public void setBucketName(String value) throws ComponentException {
        settings.put("BucketName", value);
    }

    public void setObjectName(String value) throws ComponentException {
        settings.put("ObjectName", value);
    }

    public Settings getProxySettings() throws ComponentException {
        return proxySettings;
    }

    public Settings getProxyAuth() throws ComponentException {
        return proxyAuth;
    }

    public void addEntry(HeaderEntry entry) throws ComponentException {
        entries.add(entry);
    }

    /** The value of the last header entry of that name, or "" when there is none. */
    public String getMetadata(String name) throws ComponentException {
        String value = "";
        for (HeaderEntry entry : entries) {
            if (name != null && name.equalsIgnoreCase(entry.name)) {
                value = entry.value;
            }
        }
        return value;
    }

    public String getTag() throws ComponentException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new ComponentException(e.getMessage());
        }
    }

    public byte[] getContent() {
        return content;
    }

    public void setContent(byte[] value) throws ComponentException {
        content = value == null ? new byte[0] : value;
    }

    /** The settings of a proxy or firewall, kept as they are given. */
    public static class Settings {
        private final Map<String, Object> values = new HashMap<>();

        public void setType(int value) throws ComponentException {
            values.put("Type", value);
        }

        public void setHost(String value) throws ComponentException {
            values.put("Host", value);
        }

        public void setUser(String value) throws ComponentException {
            values.put("User", value);
        }

        public void setPort(int value) throws ComponentException {
            values.put("Port", value);
        }

        public void setPassword(String value) throws ComponentException {
            values.put("Password", value);
        }

        public void setAuthMethod(int value) throws ComponentException {
            values.put("AuthMethod", value);
        }

        public void setEnabled(boolean value) throws ComponentException {
            values.put("Enabled", value);
        }

        public void setLevel(int value) throws ComponentException {
            values.put("Level", value);
        }

        public void setAuthHeader(String value) throws ComponentException {
            values.put("AuthHeader", value);
        }
    }
}
