/*
 * Serializes request parameters to a JSON string with Gson, and supplies adapters that replay a
 * value's Gson tree as calls on a JsonWriterAdapter. writeTree walks the tree depth first. A null
 * becomes nullValue and a primitive a single value. Arrays and objects become begin/end pairs
 * around their children, with each object member preceded by its name.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Turns a request's parameters into the JSON body.
 */
public class ParamSerializer {
    /**
     * A new Gson is built on each call, so a map of strings becomes a flat JSON object of string
     * members.
     */
    public String serialize(Object params) {
        return new Gson().toJson(params);
    }

    /**
     * The adapter that writes values of the type as Gson serializes them.
     */
    public <T> TypeAdapter<T> getAdapter(final TypeToken<T> type) {
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriterAdapter out, T value) {
                writeTree(out, new Gson().toJsonTree(value, type.type));
            }
        };
    }

    static void writeTree(JsonWriterAdapter out, JsonElement tree) {
        if (tree.isJsonNull()) {
            out.nullValue();
        } else if (tree.isJsonPrimitive()) {
            // Every primitive, numbers and booleans included, reaches the writer as text, so 1 is
            // passed as "1" and true as "true".
            out.value(tree.getAsString());
        } else if (tree.isJsonArray()) {
            out.beginArray();
            for (JsonElement each : tree.getAsJsonArray()) {
                writeTree(out, each);
            }
            out.endArray();
        } else {
            out.beginObject();
            for (Map.Entry<String, JsonElement> each : tree.getAsJsonObject().entrySet()) {
                out.name(each.getKey());
                writeTree(out, each.getValue());
            }
            out.endObject();
        }
    }
}
