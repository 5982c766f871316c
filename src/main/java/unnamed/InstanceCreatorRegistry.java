/*
 * Picks how to build a new instance of a requested type for Gson deserialization and returns it as
 * an ObjectConstructor. It tries, in order: a registered InstanceCreator for the exact type, one
 * for the raw class, the class's own no-argument constructor, a default chosen by collection or
 * map interface, and finally FallbackConstructor for anything else. Registered creators always
 * receive the full generic type when called.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentNavigableMap;

public final class InstanceCreatorRegistry {
    public final MemberAccessHelper accessor = MemberAccessHelper.INSTANCE;
    
    /**
     * Keys may be full generic types or raw classes; create looks up both, exact type first.
     */
    public final Map<Type, InstanceCreator<?>> instanceCreators;

    public InstanceCreatorRegistry(Map<Type, InstanceCreator<?>> map) {
        this.instanceCreators = map;
    }

    public <T> ObjectConstructor<T> create(TypeToken<T> typeToken) {
        ObjectConstructor<T> obj = null;
        final Type type = typeToken.type;
        final Class<? super T> cls = typeToken.rawType;
        final InstanceCreator<T> typeCreator = (InstanceCreator<T>) this.instanceCreators.get(type);
        if (typeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    return typeCreator.createInstance(type);
                }
            };
        }
        final InstanceCreator<T> rawTypeCreator = (InstanceCreator<T>) this.instanceCreators.get(cls);
        if (rawTypeCreator != null) {
            return new ObjectConstructor<T>() {
                @Override
                public T construct() {
                    return rawTypeCreator.createInstance(type);
                }
            };
        }
        try {
            // Throws NoSuchMethodException for interfaces and for classes lacking a no-argument
            // constructor, which sends them to the defaults below; a concrete class such as
            // ArrayList is built here instead.
            Constructor declaredConstructor = cls.getDeclaredConstructor(new Class[0]);
            if (!declaredConstructor.isAccessible()) {
                this.accessor.makeAccessible(declaredConstructor);
            }
            obj = new DefaultConstructorInvoker(this, declaredConstructor);
        } catch (NoSuchMethodException e) {
        }
        if (obj != null) {
            return obj;
        }
        if (Collection.class.isAssignableFrom(cls)) {
            // SortedSet and EnumSet are checked before Set, and Set before Queue, because one type
            // can match several; List<String> matches none and gets CollectionConstructor.
            if (SortedSet.class.isAssignableFrom(cls)) {
                return new SortedSetConstructor(this);
            } else if (EnumSet.class.isAssignableFrom(cls)) {
                return new EnumSetConstructor(this, type);
            } else if (Set.class.isAssignableFrom(cls)) {
                return new SetConstructor(this);
            } else if (Queue.class.isAssignableFrom(cls)) {
                return new QueueConstructor(this);
            } else {
                return new CollectionConstructor(this);
            }
        } else if (!Map.class.isAssignableFrom(cls)) {
            return new FallbackConstructor(this, cls, type);
        } else if (ConcurrentNavigableMap.class.isAssignableFrom(cls)) {
            return new ConcurrentNavigableMapConstructor(this);
        } else if (ConcurrentMap.class.isAssignableFrom(cls)) {
            return new ConcurrentMapConstructor(this);
        } else if (SortedMap.class.isAssignableFrom(cls)) {
            return new SortedMapConstructor(this);
        } else if ((type instanceof ParameterizedType) && !String.class.isAssignableFrom(TypeResolver.getRawType(TypeResolver.canonicalize(((ParameterizedType) type).getActualTypeArguments()[0])))) {
            return new LinkedHashMapInstanceCreator(this);
        } else {
            return new StringKeyMapConstructor(this);
        }
    }

    public String toString() {
        return this.instanceCreators.toString();
    }
}
