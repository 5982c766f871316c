package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashSet;

/**
 * Makes an empty set that keeps insertion order.
 */
public class SetConstructor implements ObjectConstructor {
    public SetConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        // LinkedHashSet keeps the order elements were added in.
        return new LinkedHashSet();
    }
}
