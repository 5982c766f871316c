// Stand-in for Gson's internal tree writer, as the library copies in src/main/java/unnamed use it: builds the JSON written to it as a tree.
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the JSON written to it as a tree: result is the top element, stack holds the arrays and
 * objects still open.
 */
public final class JsonElementWriter extends JsonWriterAdapter {
    public final List<JsonElement> stack = new ArrayList<>();
    public JsonElement result = JsonNull.INSTANCE;
    private String pendingName;

    private void put(JsonElement element) {
        if (this.stack.isEmpty()) {
            this.result = element;
        } else if (this.pendingName != null) {
            ((JsonObject) top()).members.put(this.pendingName, element);
            this.pendingName = null;
        } else {
            ((JsonArray) top()).elements.add(element);
        }
    }

    private JsonElement top() {
        return this.stack.get(this.stack.size() - 1);
    }

    @Override
    public void beginArray() {
        JsonArray array = new JsonArray();
        put(array);
        this.stack.add(array);
    }

    @Override
    public void endArray() {
        this.stack.remove(this.stack.size() - 1);
    }

    @Override
    public void beginObject() {
        JsonObject object = new JsonObject();
        put(object);
        this.stack.add(object);
    }

    @Override
    public void endObject() {
        this.stack.remove(this.stack.size() - 1);
    }

    @Override
    public void name(String name) {
        // Unchecked here; Gson's tree writer throws IllegalStateException for a name outside an
        // object.
        this.pendingName = name;
    }

    @Override
    public void value(String value) {
        put(value == null ? JsonNull.INSTANCE : new JsonPrimitive(value));
    }

    @Override
    public void nullValue() {
        put(JsonNull.INSTANCE);
    }
}
