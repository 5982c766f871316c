/*
 * Supplies a new, empty ConcurrentSkipListMap, which keeps its keys in natural order, on each
 * construct call; the registry argument is ignored.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Makes an empty concurrent sorted map.
 */
public class ConcurrentNavigableMapConstructor implements ObjectConstructor {
    public ConcurrentNavigableMapConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new ConcurrentSkipListMap();
    }
}
