package unnamed;

/**
 * Writes values of one type as JSON.
 */
public abstract class TypeAdapter<T> {
    /**
     * value may be null; the adapters in TypeAdapters write a JSON null for it.
     */
    public abstract void write(JsonWriterAdapter out, T value);
}
