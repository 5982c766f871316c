/*
 * A JSON array node whose children stay in insertion order in a list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class JsonArray extends JsonElement {
    public final List<JsonElement> elements = new ArrayList<>();
}
