/*
 * Abstract configuration value with a status enum and a builder; newBuilder returns the
 * AutoValue-backed builder with the timeout preset to 0, which callers may override before build.
 */
package unnamed;

public abstract class ConfigRegistry
{
    public static Builder newBuilder() {
        final AutoValueConfigRegistry.Builder builder = new AutoValueConfigRegistry.Builder();
        builder.setTimeoutMillis(0L);
        return builder;
    }
    
    public enum ConfigStatus
    {
        OK,

        BAD_CONFIG,

        AUTH_ERROR;
            
        private ConfigStatus() {
        }
    }

    public abstract static class Builder
    {
        public abstract Builder setTimeoutMillis(final long timeoutMillis);

        public abstract ConfigRegistry build();
    }
}
