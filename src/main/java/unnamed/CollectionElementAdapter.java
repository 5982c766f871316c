package unnamed;

import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

/**
 * Writes a value with the adapter of its runtime class when that is more specific than the
 * declared type; a reflective adapter for the runtime class is used only when the declared type's
 * adapter is reflective too.
 */
public final class CollectionElementAdapter<T> extends TypeAdapter<T> {
    public final ParamSerializer gson;
    public final TypeAdapter<T> delegate;
    public final Type type;

    public CollectionElementAdapter(ParamSerializer gson, TypeAdapter<T> delegate, Type type) {
        this.gson = gson;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public void write(JsonWriterAdapter out, T value) {
        TypeAdapter chosen = this.delegate;
        // Only Object, a type variable or a plain class is narrowed to the runtime class; a
        // parameterized type and null always keep the declared adapter.
        if (value != null && (this.type == Object.class || this.type instanceof TypeVariable || this.type instanceof Class)
                && value.getClass() != this.type) {
            TypeAdapter runtimeAdapter = this.gson.getAdapter(new TypeToken<>(value.getClass()));
            // A reflective runtime adapter never replaces a custom declared one; it is taken only
            // when the declared adapter is reflective as well.
            if (!(runtimeAdapter instanceof ReflectiveAdapterFactory.BoundFieldsAdapter)
                    || this.delegate instanceof ReflectiveAdapterFactory.BoundFieldsAdapter) {
                chosen = runtimeAdapter;
            }
        }
        chosen.write(out, value);
    }
}
