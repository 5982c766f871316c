package unnamed;

/**
 * Writes an object as named fields.
 */
public interface ObjectEncoder<T> extends ValueWriter<T, ObjectEncoderContext> {
}
