package unnamed;

/**
 * A JSON tree node: JsonPrimitive, JsonArray, JsonObject or JsonNull.
 */
public abstract class JsonElement {
    /**
     * Throws IllegalStateException naming the actual subclass for any non-primitive node.
     */
    public JsonPrimitive getAsJsonPrimitive() {
        if (this instanceof JsonPrimitive) {
            return (JsonPrimitive) this;
        }
        throw new IllegalStateException("Not a JSON Primitive: " + getClass().getSimpleName());
    }
}
