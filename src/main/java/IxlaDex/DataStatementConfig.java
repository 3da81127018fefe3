/*
 * Holds per-statement settings read once from a PropertySource: key-not-found handling, metadata
 * exception mode, query passthrough, thread count and an optional timeout. The nested Builder
 * parses the properties, and build copies its fields into an immutable DataStatementConfig;
 * toBuilder goes the other way, so a caller can derive a changed copy. The timeout carries a
 * separate set flag, so orTimeout can tell an absent timeout from a configured one.
 */
package IxlaDex;

public class DataStatementConfig {
    
    private final boolean ignoreKeyNotFoundExceptions;
    private final MetadataExceptionMode reportMetadataExceptionMode;
    private final boolean queryPassThrough;
    private final int maxThreads;
    private final boolean timeoutSet;
    private final int timeout;
    
    private DataStatementConfig(Builder builder) {
        this.ignoreKeyNotFoundExceptions = builder.getIgnoreKeyNotFoundExceptions();
        this.reportMetadataExceptionMode = builder.getReportMetadataExceptionMode();
        this.queryPassThrough = builder.getQueryPassThrough();
        this.maxThreads = builder.getMaxThreads();
        this.timeoutSet = builder.getTimeoutSet();
        this.timeout = builder.getTimeout();
    }

    public static Builder newBuilder(
            PropertySource s)
    {
        return new Builder(s);
    }
    
    public boolean getIgnoreKeyNotFoundExceptions() {
        return this.ignoreKeyNotFoundExceptions;
    }
    
    public MetadataExceptionMode getReportMetadataExceptionMode() {
        return this.reportMetadataExceptionMode;
    }
    
    public boolean getQueryPassThrough() {
        return this.queryPassThrough;
    }
    
    public int getMaxThreads() {
        return this.maxThreads;
    }
    
    public boolean getTimeoutSet() {
        return this.timeoutSet;
    }

    /**
     * Returns the configured timeout only when one was parsed; for example, Timeout=0 makes
     * orTimeout(30) return 0, while an absent Timeout makes it return 30.
     */
    public int orTimeout(int dfl) {
        return this.timeoutSet ? this.timeout : dfl;
    }

    /**
     * Copies every field into a new Builder; among the Builder's public methods, only
     * setQueryPassThrough changes a value before build.
     */
    public Builder toBuilder() {
        return new Builder(this);
    }
    
    @Override
    public String toString() {
        return "DataStatementConfig{" +
                "ignoreKeyNotFoundExceptions=" + ignoreKeyNotFoundExceptions +
                ", reportMetadataExceptionMode=" + reportMetadataExceptionMode +
                ", queryPassThrough=" + queryPassThrough +
                ", maxThreads=" + maxThreads +
                ", timeout=" + (timeoutSet ? String.valueOf(timeout) : "not set") +
                '}';
    }

    public static class Builder {
        
        private boolean ignoreKeyNotFoundExceptions;
        private MetadataExceptionMode reportMetadataExceptionMode;
        private boolean queryPassThrough;
        private int maxThreads;
        private boolean timeoutSet;
        private int timeout;

        /**
         * A null source yields the defaults: key-not-found ignored, metadata mode None,
         * passthrough off, five threads and no timeout.
         */
        private Builder(PropertySource s) {
            // The stored flag is the inverse of ThrowsKeyNotFound, so ignoring is the default.
            this.ignoreKeyNotFoundExceptions = !readBoolean(s, "ThrowsKeyNotFound", false);
            this.reportMetadataExceptionMode = s == null ? MetadataExceptionMode.None : DriverHelper.getMetadataExceptionMode(s);
            this.queryPassThrough = readBoolean(s, "QueryPassthrough", false);
            // Values below 1 are raised to 1, so MaxThreads=0 and MaxThreads=-3 both give 1.
            this.maxThreads = Math.max(readInt(s, "MaxThreads", 5), 1);

            String timeout = s == null ? null : s.getProperty("Timeout");
            if (!SystemSettings.isNullOrEmpty(timeout)) {
                // A SchemaException from parsing is dropped and timeoutSet stays false, so the
                // timeout counts as unset.
                try {
                    this.timeout = SystemSettings.parseInt(timeout, 0);
                    this.timeoutSet = true;
                } catch (SchemaException ignored) {}
            }
        }

        private Builder(DataStatementConfig dsc) {
            this.ignoreKeyNotFoundExceptions = dsc.ignoreKeyNotFoundExceptions;
            this.reportMetadataExceptionMode = dsc.reportMetadataExceptionMode;
            this.queryPassThrough = dsc.queryPassThrough;
            this.maxThreads = dsc.maxThreads;
            this.timeoutSet = dsc.timeoutSet;
            this.timeout = dsc.timeout;
        }

        private static  boolean readBoolean(PropertySource s, String name, boolean dfl) {
            if (s == null) return dfl;
            return SystemSettings.toBoolean(s.getProperty(name), dfl);
        }

        private static int readInt(PropertySource s, String name, int dfl) {
            if (s == null) return dfl;
            return SystemSettings.toInt(s.getProperty(name), dfl);
        }

        public boolean getIgnoreKeyNotFoundExceptions() {
            return this.ignoreKeyNotFoundExceptions;
        }

        public MetadataExceptionMode getReportMetadataExceptionMode() {
            return this.reportMetadataExceptionMode;
        }

        public Builder setQueryPassThrough(boolean queryPassThrough) {
            this.queryPassThrough = queryPassThrough;
            return this;
        }

        public boolean getQueryPassThrough() {
            return this.queryPassThrough;
        }

        public int getMaxThreads() {
            return this.maxThreads;
        }

        public boolean getTimeoutSet() {
            return this.timeoutSet;
        }

        public int getTimeout() {
            return this.timeout;
        }

        public DataStatementConfig build() {
            return new DataStatementConfig(this);
        }
    }

}
