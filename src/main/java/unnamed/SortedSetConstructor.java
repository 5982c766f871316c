/*
 * An object constructor that produces an empty TreeSet with natural ordering; it ignores the
 * registry argument.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.TreeSet;

/**
 * Makes an empty sorted set.
 */
public class SortedSetConstructor implements ObjectConstructor {
    public SortedSetConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new TreeSet();
    }
}
