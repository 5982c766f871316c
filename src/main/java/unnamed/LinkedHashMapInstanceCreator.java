/*
 * Gson object constructor that creates a new empty LinkedHashMap on each call; the registry
 * argument is not stored.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

public class LinkedHashMapInstanceCreator implements ObjectConstructor {
    public LinkedHashMapInstanceCreator(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new LinkedHashMap();
    }
}
