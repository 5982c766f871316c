/*
 * Supplies a new, empty ConcurrentHashMap on each construct call; the registry passed to the
 * constructor is ignored, so instances share no state.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes an empty concurrent map.
 */
public class ConcurrentMapConstructor implements ObjectConstructor {
    public ConcurrentMapConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new ConcurrentHashMap();
    }
}
