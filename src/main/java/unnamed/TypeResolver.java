/*
 * A thin layer over Gson's internal $Gson$Types: each method forwards to it. getSupertype first
 * builds the supertype's generic declaration, then resolves it.
 */
package unnamed;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * Generic type helpers, done by Gson's own.
 */
public final class TypeResolver {
    private TypeResolver() {
    }

    /**
     * The supertype of context as seen from it, e.g. Collection<String> for ArrayList<String>.
     */
    public static Type getSupertype(Type context, Class<?> contextRawType, Class<?> supertype) {
        // Turns the supertype's type variables into a Type array, so Collection gives [E],
        // Collection<E> can be built, and E is resolved against context.
        Type[] variables = Arrays.copyOf(supertype.getTypeParameters(), supertype.getTypeParameters().length, Type[].class);
        Type declared = $Gson$Types.newParameterizedTypeWithOwner(null, supertype, variables);
        return $Gson$Types.resolve(context, contextRawType, declared);
    }

    public static Class<?> getRawType(Type type) {
        return $Gson$Types.getRawType(type);
    }

    public static Type resolve(Type context, Class<?> contextRawType, Type toResolve) {
        return $Gson$Types.resolve(context, contextRawType, toResolve);
    }

    public static Type canonicalize(Type type) {
        return $Gson$Types.canonicalize(type);
    }
}
