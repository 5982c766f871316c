/*
 * Holds two ready-made TypeAdapter constants for writing JSON: one for Boolean values, and one
 * that walks a JsonElement tree.
 */
package unnamed;

import java.util.Map;

public final class TypeAdapters {
    private TypeAdapters() {
    }

    /** Writes a Boolean as the string "true" or "false". */
    public static final TypeAdapter<Boolean> BOOLEAN_AS_STRING = new TypeAdapter<Boolean>() {
        @Override
        public void write(JsonWriterAdapter out, Boolean value) {
            // A null Boolean is written as JSON null, not as the string "null".
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }
    };

    /** Writes a JSON tree back out. */
    public static final TypeAdapter<JsonElement> JSON_ELEMENT = new TypeAdapter<JsonElement>() {
        @Override
        public void write(JsonWriterAdapter out, JsonElement value) {
            // Both a Java null and JsonNull write JSON null.
            if (value == null || value instanceof JsonNull) {
                out.nullValue();
            } else if (value instanceof JsonPrimitive) {
                // Every primitive goes out through getAsString, so numbers and booleans are passed
                // in their string form.
                out.value(((JsonPrimitive) value).getAsString());
            } else if (value instanceof JsonArray) {
                out.beginArray();
                for (JsonElement element : ((JsonArray) value).elements) {
                    // Recurses on each element, so nesting depth is bounded by the call stack.
                    write(out, element);
                }
                out.endArray();
            } else {
                // Anything else is cast to JsonObject, so another JsonElement subtype would throw
                // ClassCastException; members are written in the map's iteration order.
                out.beginObject();
                for (Map.Entry<String, JsonElement> member : ((JsonObject) value).members.entrySet()) {
                    out.name(member.getKey());
                    write(out, member.getValue());
                }
                out.endObject();
            }
        }
    };
}
