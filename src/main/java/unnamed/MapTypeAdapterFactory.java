/*
 * Builds JSON writers for Map types in the manner of Gson's map adapter. create takes the key and
 * value types from the map's generic Map supertype, with String for Properties and Object for raw
 * maps, looks up adapters for both, and wraps them in MapTypeAdapter. write emits a JSON object
 * named by each key's string form unless complex key serialization is on. In that mode every key
 * is first written to a JSON tree, and if any key becomes an array or object, the whole map is
 * written as an array of key-value pairs instead.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class MapTypeAdapterFactory implements TypeAdapterFactory {
    public final InstanceCreatorRegistry constructorConstructor;
    /**
     * When true, each key goes through its own adapter, so array and object keys are possible;
     * when false, keys are named with String.valueOf.
     */
    public final boolean complexMapKeySerialization;

    public MapTypeAdapterFactory(InstanceCreatorRegistry constructorConstructor, boolean complexMapKeySerialization) {
        this.constructorConstructor = constructorConstructor;
        this.complexMapKeySerialization = complexMapKeySerialization;
    }

    @Override
    public <T> TypeAdapter<T> create(ParamSerializer gson, TypeToken<T> typeToken) {
        Type type = typeToken.type;
        // Types that are not maps get null, so this factory declines them.
        if (!Map.class.isAssignableFrom(typeToken.rawType)) {
            return null;
        } else {
            Type[] types;
            Class clazz = TypeResolver.getRawType(type);

            if (type == Properties.class) {
                types = new Type[]{String.class, String.class};
            } else {
                // Resolves Map's type arguments as seen from the concrete type, so a class
                // extending HashMap<String, Integer> yields String and Integer.
                Type supertype = TypeResolver.getSupertype(type, clazz, Map.class);
                if (supertype instanceof ParameterizedType) {
                    types = ((ParameterizedType)supertype).getActualTypeArguments();
                } else {
                    types = new Type[]{Object.class, Object.class};
                }
            }

            // Both primitive and boxed boolean keys take the BOOLEAN_AS_STRING adapter instead of
            // the ordinary lookup.
            TypeAdapter<?> keyAdapter = types[0] != boolean.class && types[0] != Boolean.class ? gson.getAdapter(new TypeToken(types[0])) : TypeAdapters.BOOLEAN_AS_STRING;
            TypeAdapter<?> valueAdapter = gson.getAdapter(new TypeToken(types[1]));
            ObjectConstructor<?> constructor = this.constructorConstructor.create(typeToken);
            TypeAdapter<?> adapter = new MapTypeAdapter(gson, types[0], keyAdapter, types[1], valueAdapter, constructor);
            return (TypeAdapter<T>) adapter;
        }
    }

    public final class MapTypeAdapter<K, V> extends TypeAdapter {
        public final TypeAdapter<K> keyTypeAdapter;
        public final TypeAdapter<V> valueTypeAdapter;

        public MapTypeAdapter(ParamSerializer gson, Type keyType, TypeAdapter<K> keyAdapter, Type valueType, TypeAdapter<V> valueAdapter, ObjectConstructor<? extends Map<K, V>> constructor) {
            this.keyTypeAdapter = new CollectionElementAdapter(gson, keyAdapter, keyType);
            this.valueTypeAdapter = new CollectionElementAdapter(gson, valueAdapter, valueType);
        }

        @Override
        public void write(JsonWriterAdapter writer, Object value) {
            Map map = (Map)value;
            if (map == null) {
                writer.nullValue();
            } else {
                if (!complexMapKeySerialization) {
                    writer.beginObject();
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        // A null key becomes the name "null", and keys with equal string forms
                        // produce duplicate names.
                        writer.name(String.valueOf(entry.getKey()));
                        this.valueTypeAdapter.write(writer, (V) entry.getValue());
                    }
                } else {
                    // Keys and values go into parallel lists in entry order, so index i in both
                    // refers to the same entry.
                    ArrayList keys = new ArrayList(map.size());
                    ArrayList values = new ArrayList(map.size());
                    boolean hasComplexKeys = false;

                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        TypeAdapter keyAdapter = this.keyTypeAdapter;
                        Object key = entry.getKey();
                        JsonElement keyElement;
                        try {
                            // Lets the IOException handler compile although write declares no checked exception
                            if (false) {
                                throw (IOException) null;
                            }
                            JsonElementWriter treeWriter = new JsonElementWriter();
                            keyAdapter.write(treeWriter, key);
                            // A finished tree writer must have an empty stack; anything left means
                            // the key adapter opened an array or object without closing it.
                            if (!treeWriter.stack.isEmpty()) {
                                throw new IllegalStateException("Expected one JSON element but was " + treeWriter.stack);
                            }
                            keyElement = treeWriter.result;
                        } catch (IOException e) {
                            throw new JsonIOException(e);
                        }
                        keys.add(keyElement);
                        values.add(entry.getValue());

                        // A single array or object key is enough to switch the whole map to the
                        // pair-array form.
                        hasComplexKeys |= keyElement instanceof JsonArray || keyElement instanceof JsonObject;
                    }

                    String keyString;
                    int size;
                    // For example, key [1,2] with value "a" is written as [[[1,2],"a"]].
                    if (hasComplexKeys) {
                        writer.beginArray();
                        size = keys.size();

                        for(int i = 0; i < size; ++i) {
                            writer.beginArray();
                            TypeAdapters.JSON_ELEMENT.write(writer, (JsonElement)keys.get(i));
                            this.valueTypeAdapter.write(writer, (V) values.get(i));
                            writer.endArray();
                        }

                        writer.endArray();
                        // Returns early because the shared endObject below closes only the object
                        // forms.
                        return;
                    } else {
                        writer.beginObject();
                        size = keys.size();

                        for(int i = 0; i < size; ++i) {
                            JsonElement keyElement = (JsonElement)keys.get(i);

                            // Primitive keys become names: the number 3 gives "3", true gives
                            // "true", and a string key is used as it is.
                            if (keyElement instanceof JsonPrimitive) {
                                JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
                                Object primitiveValue = primitive.value;
                                if (primitiveValue instanceof Number) {
                                    keyString = String.valueOf(primitive.getAsNumber());
                                } else if (primitiveValue instanceof Boolean) {
                                    keyString = Boolean.toString(primitive.getAsBoolean());
                                } else {
                                    if (!(primitiveValue instanceof String)) {
                                        throw new AssertionError();
                                    }
                                    keyString = primitive.getAsString();
                                }
                            } else {
                                // A key that serialised to JSON null is given the name "null".
                                if (!(keyElement instanceof JsonNull)) {
                                    throw new AssertionError();
                                }

                                keyString = "null";
                            }

                            writer.name(keyString);
                            this.valueTypeAdapter.write(writer, (V) values.get(i));
                        }
                    }
                }

                // Closes the object opened by whichever object branch ran.
                writer.endObject();
            }
        }
    }
}
