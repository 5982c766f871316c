package unnamed;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

/**
 * Makes an empty map for string keys, in insertion order.
 */
public class StringKeyMapConstructor implements ObjectConstructor {
    public StringKeyMapConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        // LinkedTreeMap iterates in insertion order while finding keys by comparison.
        return new LinkedTreeMap();
    }
}
