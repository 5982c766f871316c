// Stand-in for Gson's internal TypeToken, as the library copies in src/main/java/unnamed use it: a type with its raw class.
package unnamed;

import java.lang.reflect.Type;

/**
 * A type, generic arguments included, with its raw class.
 */
public class TypeToken<T> {
    public final Class<? super T> rawType;
    public final Type type;

    @SuppressWarnings("unchecked")
    public TypeToken(Type type) {
        this.type = TypeResolver.canonicalize(type);
        this.rawType = (Class<? super T>) TypeResolver.getRawType(this.type);
    }
}
