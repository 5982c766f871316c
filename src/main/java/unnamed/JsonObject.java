package unnamed;

import java.util.LinkedHashMap;

/**
 * Members in the order they were added.
 */
public final class JsonObject extends JsonElement {
    /**
     * Adding an existing name replaces its value but keeps its original position.
     */
    public final LinkedHashMap<String, JsonElement> members = new LinkedHashMap<>();
}
