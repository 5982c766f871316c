package unnamed;

import com.google.gson.internal.reflect.ReflectionHelper;

import java.lang.reflect.AccessibleObject;

/**
 * Makes members accessible on Java 9 and later through Gson's own helper.
 */
public final class ModernAccessor extends MemberAccessHelper {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        // All the work is delegated, and no fallback is tried here if it fails.
        ReflectionHelper.makeAccessible(accessibleObject);
    }
}
