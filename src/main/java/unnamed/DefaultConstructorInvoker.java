/*
 * Calls the stored no-argument constructor reflectively on each construct call and wraps any
 * reflection failure in a RuntimeException that names the constructor. The registry argument is
 * not kept.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * Makes instances with the class's no-argument constructor.
 */
public class DefaultConstructorInvoker implements ObjectConstructor {
    public final Constructor<?> constructor;

    public DefaultConstructorInvoker(InstanceCreatorRegistry registry, Constructor<?> constructor) {
        this.constructor = constructor;
    }

    @Override
    public Object construct() {
        try {
            return this.constructor.newInstance();
        } catch (InvocationTargetException e) {
            // Passes on the target exception, so the cause is what the constructor itself threw
            // rather than the reflection wrapper.
            throw new RuntimeException("Failed to invoke " + this.constructor + " with no args", e.getTargetException());
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Failed to invoke " + this.constructor + " with no args", e);
        }
    }
}
