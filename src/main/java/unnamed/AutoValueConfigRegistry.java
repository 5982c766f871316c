/*
 * The Builder collects the timeout and build copies it into a final field. A builder that never
 * gets a timeout builds with 0.
 */
package unnamed;

/**
 * The ConfigRegistry that ConfigRegistry.newBuilder builds: it holds the timeout.
 */
public final class AutoValueConfigRegistry extends ConfigRegistry {
    public final long timeoutMillis;

    public AutoValueConfigRegistry(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public static final class Builder extends ConfigRegistry.Builder {
        private long timeoutMillis;

        @Override
        public Builder setTimeoutMillis(long timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            // Returning this lets setter calls chain before build.
            return this;
        }

        @Override
        public ConfigRegistry build() {
            return new AutoValueConfigRegistry(this.timeoutMillis);
        }
    }
}
