/*
 * Builds a TypeAdapter for ordinary classes by reflection. create walks the class and each
 * superclass up to Object and keeps the fields that includeField admits for writing or reading. It
 * resolves each kept field's generic type against the subclass's type arguments and binds one
 * entry per JSON name, along with the adapter to use. BoundFieldsAdapter then writes an object as
 * a JSON object by walking those entries in insertion order. The InstanceCreatorRegistry, naming
 * strategy, Excluder and annotation factory are fixed at construction and shared by every adapter
 * produced.
 */
package unnamed;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.FieldNamingStrategy;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.annotations.Since;
import com.google.gson.annotations.Until;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReflectiveAdapterFactory implements TypeAdapterFactory {
    public final AnnotationAdapterFactory annotationAdapterFactory;
    public final InstanceCreatorRegistry constructorCreator;
    public final Excluder excluder;
    public final FieldNamingStrategy fieldNamingPolicy;
    public final MemberAccessHelper accessor = MemberAccessHelper.INSTANCE;

    /**
     * One JSON name bound to a field; serialized tells the writer whether this name is emitted.
     */
    public abstract static class BoundField {
        public final String name;
        public final boolean serialized;

        public BoundField(String name, boolean serialized, boolean deserialized) {
            this.name = name;
            this.serialized = serialized;
        }
    }

    public static final class BoundFieldsAdapter<T> extends TypeAdapter<T> {
        /**
         * Insertion order of this map is the output order: the requested class's own fields first,
         * then each superclass's.
         */
        public final Map<String, BoundField> boundFields;
        
        public BoundFieldsAdapter(ObjectConstructor<T> objectConstructor, Map<String, BoundField> map) {
            this.boundFields = map;
        }

        @Override
        public void write(JsonWriterAdapter writer, T value) {
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.beginObject();
            try {
                for (BoundField boundField : this.boundFields.values()) {
                    ReflectiveBoundField reflectiveField = (ReflectiveBoundField) boundField;
                    // Fields that refer back to the object itself are skipped
                    if (reflectiveField.serialized && reflectiveField.field.get(value) != value) {
                        writer.name(boundField.name);
                        Object fieldValue = reflectiveField.field.get(value);
                        // An adapter from @JsonAdapter is used as is; any other adapter is wrapped
                        // in CollectionElementAdapter with the field's declared type.
                        TypeAdapter adapter = reflectiveField.customWrite
                                ? reflectiveField.typeAdapter
                                : new CollectionElementAdapter(reflectiveField.gson, reflectiveField.typeAdapter, reflectiveField.fieldType.type);
                        adapter.write(writer, fieldValue);
                    }
                }
            } catch (IllegalAccessException e) {
                // create made every bound field accessible, so an access failure here is treated
                // as impossible.
                throw new AssertionError(e);
            }
            writer.endObject();
        }
    }

    public ReflectiveAdapterFactory(InstanceCreatorRegistry constructor, FieldNamingStrategy fieldNamingPolicy, Excluder excluder, AnnotationAdapterFactory annotationAdapterFactory) {
        this.constructorCreator = constructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
        this.annotationAdapterFactory = annotationAdapterFactory;
    }

    @Override
    public <T> TypeAdapter<T> create(ParamSerializer serializer, TypeToken<T> type) {
        TypeToken currentType = type;
        Class cls = type.rawType;
        // Primitive classes such as int are not assignable to Object, so create returns null for
        // them.
        if (!Object.class.isAssignableFrom(cls)) {
            return null;
        }
        ObjectConstructor objectConstructor = this.constructorCreator.create(type);
        Map boundFields = new LinkedHashMap();
        // Interfaces get no bound fields, so their adapter receives an empty map.
        if (!cls.isInterface()) {
            Type declaredType = type.type;
            // Each pass moves to the superclass, and currentType is updated at the bottom of the
            // loop so type variables stay resolved. For example, a field of type T in Base<T>
            // reads as String when the request was for a subclass of Base<String>.
            for (; cls != Object.class; cls = currentType.rawType) {
                for (Field field : cls.getDeclaredFields()) {
                    // includeField returns true when the field is kept in that direction. The
                    // field is bound if either direction keeps it.
                    boolean serialize = includeField(field, true);
                    boolean deserialize = includeField(field, false);
                    if (serialize || deserialize) {
                        this.accessor.makeAccessible(field);
                        Type fieldType = TypeResolver.resolve(currentType.type, cls, field.getGenericType());
                        SerializedName serializedName = field.getAnnotation(SerializedName.class);
                        List names;
                        if (serializedName == null) {
                            // Without @SerializedName the name comes from the configured naming
                            // strategy, giving exactly one name.
                            names = Collections.singletonList(this.fieldNamingPolicy.translateName(field));
                        } else {
                            String value = serializedName.value();
                            String[] alternate = serializedName.alternate();
                            if (alternate.length == 0) {
                                names = Collections.singletonList(value);
                            } else {
                                // The annotation's value comes first, so it is the name used when
                                // writing; the alternates follow and serve only for reading.
                                List arrayList = new ArrayList(alternate.length + 1);
                                arrayList.add(value);
                                for (String alternateName : alternate) {
                                    arrayList.add(alternateName);
                                }
                                names = arrayList;
                            }
                        }
                        int size = names.size();
                        BoundField previous = null;
                        for (int i = 0; i < size; i++) {
                            String name = (String) names.get(i);
                            // Only the primary name is used for serialization
                            if (i != 0) {
                                serialize = false;
                            }
                            TypeToken fieldTypeToken = new TypeToken<>(fieldType);
                            Class rawFieldType = fieldTypeToken.rawType;
                            boolean isPrimitive = rawFieldType instanceof Class && rawFieldType.isPrimitive();
                            JsonAdapter jsonAdapter = field.getAnnotation(JsonAdapter.class);
                            TypeAdapter typeAdapter;
                            if (jsonAdapter != null) {
                                typeAdapter = this.annotationAdapterFactory.getTypeAdapter(this.constructorCreator, serializer, fieldTypeToken, jsonAdapter);
                            } else {
                                typeAdapter = null;
                            }
                            boolean customWrite = typeAdapter != null;
                            if (typeAdapter == null) {
                                // Fields without an adapter from @JsonAdapter take the
                                // serializer's adapter for the resolved field type.
                                typeAdapter = serializer.getAdapter(fieldTypeToken);
                            }
                            BoundField replaced = (BoundField) boundFields.put(name, new ReflectiveBoundField(
                                    this,
                                    name,
                                    serialize,
                                    deserialize,
                                    field,
                                    customWrite,
                                    typeAdapter,
                                    serializer,
                                    fieldTypeToken,
                                    isPrimitive));
                            // Only the first clash among this field's names is kept for the error
                            // message.
                            if (previous == null) {
                                previous = replaced;
                            }
                        }
                        if (previous != null) {
                            // A clash arises when a name is already bound. Examples are a subclass
                            // and a superclass that both declare an included field named id, or an
                            // alternate equal to another field's name.
                            throw new IllegalArgumentException(declaredType + " declares multiple JSON fields named " + previous.name);
                        }
                    }
                }
                // Resolving getGenericSuperclass against the current type carries type arguments
                // up the hierarchy; the loop ends once the raw type reaches Object.
                currentType = new TypeToken<>(TypeResolver.resolve(currentType.type, cls, cls.getGenericSuperclass()));
            }
        }
        return new BoundFieldsAdapter(objectConstructor, boundFields);
    }

    /**
     * Checks the field's declared type against class and strategy exclusions first, then the field
     * itself. Any modifier bit in the Excluder's mask, a Since/Until range outside the configured
     * version, a synthetic field, an inner-class type when inner classes are not serialized, or an
     * anonymous or local type excludes it.
     */
    public boolean includeField(Field f, boolean serialize) {
        Excluder excluder = this.excluder;
        Class type = f.getType();
        if (excluder.isExcludedClass(type) || excluder.isExcludedByStrategies(type, serialize)) {
            return false;
        }
        boolean excluded;
        // A version of -1.0 turns off the Since/Until check entirely.
        if ((excluder.modifiers & f.getModifiers()) == 0
                && (excluder.version == -1.0d || excluder.isValidVersion(f.getAnnotation(Since.class), f.getAnnotation(Until.class)))
                && !f.isSynthetic()
                && (excluder.serializeInnerClasses || !excluder.isInnerClass(f.getType()))
                && !excluder.isAnonymousOrLocal(f.getType())) {
            List<ExclusionStrategy> list = serialize ? excluder.serializationStrategies : excluder.deserializationStrategies;
            excluded = false;
            // The first strategy for this direction that asks to skip the field excludes it; with
            // no strategies, nothing more is checked.
            if (!list.isEmpty()) {
                FieldAttributes attributes = new FieldAttributes(f);
                for (ExclusionStrategy strategy : list) {
                    if (strategy.shouldSkipField(attributes)) {
                        excluded = true;
                        break;
                    }
                }
            }
        } else {
            excluded = true;
        }
        return !excluded;
    }
}
