/*
 * An object constructor that produces an empty TreeMap with natural key ordering; it ignores the
 * registry argument.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeMap;

/**
 * Makes an empty sorted map.
 */
public class SortedMapConstructor implements ObjectConstructor {
    public SortedMapConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new TreeMap();
    }
}
