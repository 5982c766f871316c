/*
 * Supplies a new, empty ArrayList on each construct call; the registry passed to the constructor
 * is not kept.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayList;

/**
 * Makes an empty list.
 */
public class CollectionConstructor implements ObjectConstructor {
    public CollectionConstructor(InstanceCreatorRegistry registry) {}

    @Override
    public Object construct() {
        return new ArrayList();
    }
}
