package unnamed;

/**
 * Makes the adapter for a type, or returns null for types it does not handle.
 */
public interface TypeAdapterFactory {
    <T> TypeAdapter<T> create(ParamSerializer gson, TypeToken<T> typeToken);
}
