/*
 * Gives Gson an object constructor of last resort: construct allocates rawType directly, so every
 * field keeps its default value until Gson sets it.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.UnsafeAllocator;

import java.lang.reflect.Type;

/**
 * Makes instances of a class that has no no-argument constructor, without running any
 * constructor.
 */
public class FallbackConstructor implements ObjectConstructor {
    public final Class<?> rawType;
    public final Type type;

    public FallbackConstructor(InstanceCreatorRegistry registry, Class<?> rawType, Type type) {
        this.rawType = rawType;
        this.type = type;
    }

    @Override
    public Object construct() {
        try {
            return UnsafeAllocator.INSTANCE.newInstance(this.rawType);
        } catch (Exception e) {
            // Any allocation failure is wrapped in an unchecked exception whose message names the
            // full generic type, not only the raw class.
            throw new RuntimeException("Unable to create an instance of " + this.type
                    + "; registering an InstanceCreator for this type may fix this problem.", e);
        }
    }
}
