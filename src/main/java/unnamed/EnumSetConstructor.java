/*
 * Serves Gson as the object constructor for EnumSet targets: each construct call reads the element
 * class from the stored type and returns a new empty set for Gson to fill.
 */
package unnamed;

import com.google.gson.JsonIOException;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

/**
 * Makes an empty EnumSet of the enum that the type's argument names.
 */
public class EnumSetConstructor implements ObjectConstructor {
    public final Type type;

    public EnumSetConstructor(InstanceCreatorRegistry registry, Type type) {
        this.type = type;
    }

    @Override
    public Object construct() {
        if (this.type instanceof ParameterizedType) {
            Type elementType = ((ParameterizedType) this.type).getActualTypeArguments()[0];
            if (elementType instanceof Class) {
                return EnumSet.noneOf((Class) elementType);
            }
        }
        // A raw EnumSet, or an argument that is a wildcard or type variable, ends here.
        throw new JsonIOException("Invalid EnumSet type: " + this.type);
    }
}
