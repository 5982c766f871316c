package unnamed;

import com.google.gson.annotations.JsonAdapter;

/**
 * Gives the adapter that a field's JsonAdapter annotation names.
 */
public class AnnotationAdapterFactory {
    /**
     * The named class is built; a TypeAdapter is used as it is, a TypeAdapterFactory makes the
     * adapter for the field's type.
     */
    public TypeAdapter getTypeAdapter(InstanceCreatorRegistry constructors, ParamSerializer gson, TypeToken type, JsonAdapter annotation) {
        // The named class is built through the registry, so it needs a constructor the registry
        // can make.
        Object instance = constructors.create(new TypeToken<>(annotation.value())).construct();
        if (instance instanceof TypeAdapter) {
            return (TypeAdapter) instance;
        }
        if (instance instanceof TypeAdapterFactory) {
            return ((TypeAdapterFactory) instance).create(gson, type);
        }
        // Any other class is rejected with an exception rather than ignored.
        throw new IllegalArgumentException("@JsonAdapter value must be a TypeAdapter or TypeAdapterFactory, not " + instance.getClass().getName());
    }
}
