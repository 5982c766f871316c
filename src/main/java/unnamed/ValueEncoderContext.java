package unnamed;

import java.io.IOException;

/**
 * Where a ValueEncoder writes a value as one string or boolean.
 */
public interface ValueEncoderContext {
    /**
     * Returns a context, so writes can be chained.
     */
    ValueEncoderContext writeString(String value) throws IOException;

    ValueEncoderContext writeBoolean(boolean value) throws IOException;
}
