package unnamed;

/**
 * Writes an object as a single value.
 */
public interface ValueEncoder<T> extends ValueWriter<T, ValueEncoderContext> {
}
