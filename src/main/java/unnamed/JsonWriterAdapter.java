package unnamed;

/**
 * Receives JSON as a stream of arrays, objects, names and values.
 */
public abstract class JsonWriterAdapter {
    public abstract void beginArray();

    public abstract void endArray();

    public abstract void beginObject();

    public abstract void endObject();

    /**
     * In an object, each name is followed by exactly one value, array or object.
     */
    public abstract void name(String name);

    public abstract void value(String value);

    public abstract void nullValue();
}
