package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

import org.droidparts.inner.ClassSpecRegistry;
import org.droidparts.inner.ann.FieldSpec;
import org.droidparts.inner.ann.inject.InjectAnn;

/**
 * Finds the fields of a class that carry an inject annotation; the bindings are cached per class.
 */
public class FieldScanner {

    /**
     * Concurrent, so lookups from several threads need no lock. Two threads may both build one
     * class's bindings; the later put wins.
     */
    public static final ConcurrentHashMap<Class<?>, FieldBinding[]> bindingCache = new ConcurrentHashMap<>();

    /** The declared fields of cls and of its superclasses, from the topmost class down. */
    public static ArrayList<Field> getFields(Class<?> cls) {
        ArrayList<Field> fields = new ArrayList<>();
        for (Class<?> c : ViewUtils.getClassHierarchy(cls)) {
            fields.addAll(Arrays.asList(c.getDeclaredFields()));
        }
        return fields;
    }

    public static FieldBinding[] getBindings(Class<?> cls) {
        FieldBinding[] bindings = bindingCache.get(cls);
        if (bindings == null) {
            // droidparts picks the same fields and annotations as the scan in ViewUtils.injectViews.
            FieldSpec<InjectAnn<?>>[] specs = ClassSpecRegistry.getInjectSpecs(cls);
            bindings = new FieldBinding[specs.length];
            for (int i = 0; i < specs.length; i++) {
                bindings[i] = new FieldBinding(specs[i].field, specs[i].ann);
            }
            // The cached array is shared by every caller, so its entries must not be changed.
            bindingCache.put(cls, bindings);
        }
        return bindings;
    }
}
