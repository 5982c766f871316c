package unnamed;

import java.lang.reflect.Method;

/**
 * A method together with its parameter types and what its annotation says.
 */
public class AnnotatedMethod<T> {
    public final Method method;
    public final Class<?>[] parameterTypes;
    public final T metadata;

    public AnnotatedMethod(Method method, T metadata) {
        this.method = method;
        // Read once here, because Method.getParameterTypes returns a new array on every call.
        this.parameterTypes = method.getParameterTypes();
        this.metadata = metadata;
    }
}
