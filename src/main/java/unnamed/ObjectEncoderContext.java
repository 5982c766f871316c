package unnamed;

import java.io.IOException;

/**
 * Where an ObjectEncoder writes an object's named fields.
 */
public interface ObjectEncoderContext {
    /**
     * Each write returns a context, so named writes can be chained.
     */
    ObjectEncoderContext writeNamedInt(String name, int value) throws IOException;

    ObjectEncoderContext writeNamedLong(String name, long value) throws IOException;

    ObjectEncoderContext writeNamedValue(String name, Object value) throws IOException;
}
