/*
 * Supplies a serialization adapter for any type whose raw class implements Collection, and returns
 * null for every other type. The factory finds the element type through the Collection supertype
 * of the requested type, gets the serializer's adapter for that element type, and passes both to
 * CollectionTypeAdapter. That adapter writes a null collection as a null value. Otherwise it
 * writes a begin-array, then each element in the collection's iteration order through a
 * CollectionElementAdapter, then an end-array.
 */
package unnamed;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.Collection;
import java.util.Iterator;

public final class CollectionTypeAdapterFactory implements TypeAdapterFactory {
    /**
     * Its create result for the requested token is passed to each CollectionTypeAdapter built
     * here.
     */
    public final InstanceCreatorRegistry constructorConstructor;

    public CollectionTypeAdapterFactory(InstanceCreatorRegistry constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public <T> TypeAdapter<T> create(ParamSerializer gson, TypeToken<T> typeToken) {
        Type elementType;
        Type type = typeToken.type;
        Class<? super T> rawType = typeToken.rawType;
        if (!Collection.class.isAssignableFrom(rawType)) {
            return null;
        }
        // Asks TypeResolver for the requested type as seen through Collection; the element type
        // below comes from the first type argument of that result.
        Type collectionType = TypeResolver.getSupertype(type, rawType, Collection.class);
        // A wildcard result is replaced by its first upper bound before its type arguments are
        // read.
        if (collectionType instanceof WildcardType) {
            collectionType = ((WildcardType) collectionType).getUpperBounds()[0];
        }
        if (collectionType instanceof ParameterizedType) {
            elementType = ((ParameterizedType) collectionType).getActualTypeArguments()[0];
        } else {
            // A result without type arguments, such as a raw List, falls back to Object elements.
            elementType = Object.class;
        }
        TypeAdapter elementAdapter = gson.getAdapter(new TypeToken(elementType));
        return new CollectionTypeAdapter(gson, elementType, elementAdapter, this.constructorConstructor.create(typeToken));
    }

    public static final class CollectionTypeAdapter<E> extends TypeAdapter {
        public final TypeAdapter<E> elementTypeAdapter;

        public CollectionTypeAdapter(ParamSerializer gson, Type type, TypeAdapter<E> typeAdapter, ObjectConstructor<? extends Collection<E>> objectConstructor) {
            // Element writes go through this wrapper, which also receives the serializer and the
            // element type.
            this.elementTypeAdapter = new CollectionElementAdapter<>(gson, typeAdapter, type);
        }

        @Override
        public void write(JsonWriterAdapter jsonWriterAdapter, Object obj) {
            Collection collection = (Collection) obj;
            if (collection == null) {
                jsonWriterAdapter.nullValue();
                return;
            }
            jsonWriterAdapter.beginArray();
            Iterator iterator = collection.iterator();
            while (iterator.hasNext()) {
                this.elementTypeAdapter.write(jsonWriterAdapter, (E) iterator.next());
            }
            jsonWriterAdapter.endArray();
        }
    }
}
