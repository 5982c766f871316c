/*
 * Binds one reflected field for JSON writing. The name and the serialize and deserialize flags go
 * to the BoundField base, and the rest stay on this object as final fields.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * A field bound to its JSON name and the adapter that writes its value.
 */
public final class ReflectiveBoundField extends ReflectiveAdapterFactory.BoundField {
    public final Field field;
    public final boolean customWrite;
    public final TypeAdapter typeAdapter;
    public final ParamSerializer gson;
    public final TypeToken fieldType;

    public ReflectiveBoundField(ReflectiveAdapterFactory factory, String name, boolean serialize, boolean deserialize, Field field,
            boolean customWrite, TypeAdapter typeAdapter, ParamSerializer gson, TypeToken fieldType, boolean isPrimitive) {
        // The base class keeps the JSON name and the two direction flags.
        super(name, serialize, deserialize);
        this.field = field;
        this.customWrite = customWrite;
        this.typeAdapter = typeAdapter;
        this.gson = gson;
        this.fieldType = fieldType;
    }
}
